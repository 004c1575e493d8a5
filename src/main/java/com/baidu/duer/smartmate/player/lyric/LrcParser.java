/*
 * Turns lyric text into a parsed list, either from a file under the app's assets or from a string
 * already in memory, with LrcTextParser doing the parsing in both cases. readAssetText supplies
 * the asset's text to parseAssetLrc, which logs it before parsing.
 */
package com.baidu.duer.smartmate.player.lyric;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.view.lrc.LrcTextParser;
import com.duer.xlog.XLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 歌词解析
 * <p>
 */
public class LrcParser {


    /**
     * 从assets资源文件中读取lrc
     * @param lrcPath
     * @param context
     */
    public List parseAssetLrc(Context context,String lrcPath){
        String path = lrcPath;
        // On any read error the text is an empty string, and that empty string is still handed to
        // the parser.
        String lrc = new LrcParser().readAssetText(context,path);
        XLogger.log("LrcParser", "lrc:" + lrc);
        return new LrcTextParser().parse(lrc);
    }


    /**
     * 解析lrc文本
     * @param lrc
     * @return
     */
    public List parseLrc(String lrc){
        // Null or empty text returns null instead of a list, so callers must check before
        // iterating.
        if(!TextUtils.isEmpty(lrc)){
            return new LrcTextParser().parse(lrc);
        }
        return null;
    }

    /**
     * 从assets文件夹读取文本文件内容，跳过空行
     * @param fileName
     * @return
     */
    public String readAssetText(Context context,String fileName) {
        String result = "";
        try (InputStreamReader strIs =new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader strBuf=new BufferedReader(strIs)) {
            String str=null;
            while((str=strBuf.readLine())!=null){
                // Empty or whitespace-only lines are dropped and each kept line ends in CRLF, so
                // "[00:01]a", "  ", "[00:02]b" becomes "[00:01]a\r\n[00:02]b\r\n".
                if (str.trim().equals("")) {
                    continue;
                }
                result = result + str + "\r\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset, discards the partial text and returns an empty
            // string.
            return "";
        }
        return result;
    }

}
