/*
 * Copies a string to the system clipboard as a plain-text clip labelled "label", replacing
 * whatever clip was there before.
 */
package com.belritra.zyry;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard {
    public static void ClipboardUtil(Activity that, String content){
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) that.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("label",content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }
}
