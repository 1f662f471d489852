/*
 * Checks the clickable agreement text under the login button. Each link starts WebViewActivity_
 * with a title and a url extra. That screen shows the title and loads the url into a WebView it
 * places inside its container. Both login screens are checked; in each, span index 1 is the
 * privacy policy and index 2 the registration agreement.
 */
package com.mm.ict.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mm.ict.R;
import com.mm.ict.activity.LoginActivity_;
import com.mm.ict.activity.LoginPassActivity_;
import com.mm.ict.activity.WebViewActivity_;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agreement links under the login button open the page with its title (the page itself is not fetched here). */
public class AgreementTest extends LoginBase {

    @Test
    public void privacyLinkOpensThePage() {
        LoginActivity_ a = open(LoginActivity_.class, null);
        TextView agree = a.findViewById(R.id.tvAgree);
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        // Exactly three clickable spans are expected in the agreement text.
        assertEquals(3, links.length);
        links[1].onClick(agree);
        Intent page = next();
        WebViewActivity_ w = open(WebViewActivity_.class, page);
        assertEquals("隐私政策", ((TextView) w.findViewById(R.id.tvTitle)).getText().toString());
        // The WebView is the container's first child, not the container itself.
        WebView web = (WebView) ((ViewGroup) w.findViewById(R.id.webView)).getChildAt(0);
        // The page loaded must be exactly the url passed in the intent.
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    /** 隐私政策 opens yszc (the privacy policy), the registration agreement ptzcxy, on both login screens. */
    @Test
    public void eachLinkOpensItsOwnDocument() {
        // next reads starts from the application shadow, so it sees clicks on either screen, and
        // each call consumes one start.
        for (Activity a : new Activity[]{open(LoginActivity_.class, null), open(LoginPassActivity_.class, null)}) {
            TextView agree = a.findViewById(R.id.tvAgree);
            ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
            links[1].onClick(agree);
            assertTrue(next().getStringExtra("url").endsWith("/yszc.html"));
            links[2].onClick(agree);
            Intent page = next();
            assertEquals("商税宝平台注册协议", page.getStringExtra("title"));
            assertTrue(page.getStringExtra("url").endsWith("/ptzcxy.html"));
        }
    }
}
