/*
 * Records the output position at an opening size tag and, at the closing tag, spans the text
 * written since then; other tags pass through untouched.
 */
package com.mm.ict.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml 的 TagHandler：<size>…</size> 中的文字设为指定字号（dp）
 */
public class SizeLabel implements Html.TagHandler {

    private final int size;
    private int startIndex = 0;

    public SizeLabel(int size) {
        this.size = size;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("size")) {
            if (opening) {
                startIndex = output.length();
            } else {
                // The true flag makes AbsoluteSizeSpan read size as dip, and EXCLUSIVE_EXCLUSIVE
                // keeps text appended after the tag out of the span.
                output.setSpan(new AbsoluteSizeSpan(size, true), startIndex, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
