/*
 * Collects URL parameters in insertion order and joins them into a query string with URL-encoded
 * values.
 */
package com.baidu.platform.util;

import com.baidu.platform.comjni.util.AppMD5;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlParamsBuilder
  implements ParamBuilder<UrlParamsBuilder>
{
  /**
   * Created on the first addParam. LinkedHashMap keeps insertion order, and re-adding a key
   * replaces its value without moving its position.
   */
  protected Map<String, String> params;

  public UrlParamsBuilder addParam(String key, String value)
  {
    if (this.params == null)
      this.params = new LinkedHashMap<>();
    this.params.put(key, value);
    return this;
  }

  public String buildQuery()
  {
    // With no parameters the result is null, not an empty string.
    if ((this.params == null) || (this.params.isEmpty()))
      return null;
    String query = new String();
    int i = 0;
    for (String key : this.params.keySet())
    {
      String value = AppMD5.encodeUrlParamsValue(this.params.get(key));
      StringBuilder builder = new StringBuilder();
      // every pair after the first is joined with '&'
      if (i != 0)
      {
        // On later passes the builder starts with the query built so far, and query is reused to
        // hold the separator. For example, after "a=1", key b yields "a=1&b=" plus its encoded
        // value.
        builder.append(query);
        query = "&";
      }
      query = builder.append(query).append(key).append("=").append(value).toString();
      i++;
    }
    return query;
  }
}
