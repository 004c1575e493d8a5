package com.baidu.sapi2.dto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

// Stand-in for the passport SDK's web sign-in options (read by the stand-in for nothing).
public class WebLoginDTO {

    public boolean finishActivityAfterSuc = true;
    public String loginType;
    public List<String> extraParams = new ArrayList<>();
    public LinkedHashMap<String, String> agreement;

    public WebLoginDTO() {
    }
}
