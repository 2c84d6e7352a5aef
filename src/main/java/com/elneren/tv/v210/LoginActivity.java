/*
 * Builds the sign-in screen in code and allows only one login request at a time. onCreate layers a
 * background image under a scrolling, centered form holding a logo, titles, user and password
 * fields, a button, a progress bar and an error line. If both saved credentials are present in
 * preferences, it fills the fields and calls attemptLogin at once. attemptLogin checks the loading
 * flag and the input, puts the form into its busy state, and passes the request and the
 * credentials to ApiClient with a LoginCallback. setLoading and showError switch the form between
 * its idle, busy and error displays.
 */
package com.elneren.tv.v210;

import callbacks.LoginCallback;

import app.tv.ui.ApiClient;
import ui.EditorActionHandler;
import app.tv.ui.JsonRequestTask;
import app.tv.ui.SelectionClickListener;

import helper.ViewHelper;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

// ══════════════════════════════════════════════════════════════
//  LOGIN ACTIVITY
// ══════════════════════════════════════════════════════════════
public class LoginActivity extends Activity{
    public EditText userField,passField;
    public TextView loginButton,errorView;
    public ProgressBar loadingBar;
    /**
     * Set only through setLoading. While it is true, attemptLogin returns immediately, so no
     * further call can start an overlapping request.
     */
    public boolean loading=false;

    @Override public final void onCreate(Bundle bundle){
        super.onCreate(bundle);
       Host.init(this);
        int pad=ViewHelper.dp(this,24);

        // ── Фон ──
        FrameLayout root=new FrameLayout(this); root.setBackgroundColor(-16052450);
        ImageView bgImage=new ImageView(this);
        bgImage.setImageResource(Session.background(this));
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT, so the image fills the root behind the scroll view and stays fixed
        // while the form scrolls.
        root.addView(bgImage,new FrameLayout.LayoutParams(-1,-1));

        // fillViewport stretches the inner frame to at least the screen height, so Gravity.CENTER
        // can center a short form vertically. A form taller than the screen scrolls instead.
        ScrollView scroll=new ScrollView(this); scroll.setFillViewport(true);
        root.addView(scroll,new FrameLayout.LayoutParams(-1,-1));
        FrameLayout frame=new FrameLayout(this);
        scroll.addView(frame,new ViewGroup.LayoutParams(-1,-2));

        // ── Форма ──
        LinearLayout form=new LinearLayout(this); form.setOrientation(LinearLayout.VERTICAL); form.setGravity(Gravity.CENTER_HORIZONTAL); form.setPadding(pad,pad,pad,pad);
        form.setBackground(ViewHelper.roundedDrawable(this,-435087312,20,0,0));
        // The form takes the smaller of the two widths. For example, if ViewHelper.dp(this,400)
        // returns 1050 on a 1080-pixel-wide screen, the width is min(1050, 993) = 993.
        int maxW=Math.min(ViewHelper.dp(this,400),(int)(getResources().getDisplayMetrics().widthPixels*0.92f));
        FrameLayout.LayoutParams formLp=new FrameLayout.LayoutParams(maxW,-2,Gravity.CENTER); formLp.topMargin=ViewHelper.dp(this,16); formLp.bottomMargin=ViewHelper.dp(this,16);
        frame.addView(form,formLp);

        // ── Логотип ──
        ImageView logo=new ImageView(this); logo.setImageResource(R.drawable.ic_launcher); logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Wide screens get the smaller 64 logo so the form fits in less height.
        int logoSize=ViewHelper.dp(this,ViewHelper.isWideScreen(this)? 64 : 120); form.addView(logo,new LinearLayout.LayoutParams(logoSize,logoSize));

        // ── Заголовок ──
        TextView title=ViewHelper.createText(this,getString(R.string.app_name),20,-1,true); title.setGravity(Gravity.CENTER); form.addView(title,createMargins(8,0));
        // ── Подзаголовок ──
        TextView sub=ViewHelper.createText(this,getString(R.string.subtitle),13,-5656106,false); sub.setGravity(Gravity.CENTER); form.addView(sub,createMargins(4,16));

        // ── Поля ──
        userField=createInput(getString(R.string.username),false); userField.setImeOptions(EditorInfo.IME_ACTION_NEXT); form.addView(userField,createMargins(0,10));
        // The user field's NEXT action moves focus onward. The password field ends with DONE, and
        // its editor action goes to EditorActionHandler with code 1.
        passField=createInput(getString(R.string.password),true); passField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passField.setOnEditorActionListener(new EditorActionHandler(this, 1));
        form.addView(passField,createMargins(0,14));

        // ── Кнопка ──
        loginButton=ViewHelper.createText(this,getString(R.string.sign_in),16,-1,true); loginButton.setGravity(Gravity.CENTER); loginButton.setPadding(ViewHelper.dp(this,16),ViewHelper.dp(this,10),ViewHelper.dp(this,16),ViewHelper.dp(this,10));
        // A StateListDrawable uses the first state set that matches. Focused and pressed therefore
        // share the highlighted drawable, and the empty set added last is the fallback for every
        // other state. If the empty set were added first, it would always match and hide the
        // highlight.
        StateListDrawable btnSel=new StateListDrawable();
        GradientDrawable fBtn=ViewHelper.roundedDrawable(this,ViewHelper.isDarkTheme(this)?-997256:-30147,12,-1,2.0f);
        btnSel.addState(new int[]{android.R.attr.state_focused},fBtn); btnSel.addState(new int[]{android.R.attr.state_pressed},fBtn);
        btnSel.addState(new int[]{},ViewHelper.roundedDrawable(this, ViewHelper.surfaceColor(this),12,0,0));
        // A TextView is not focusable by default. Without this, key navigation could not reach the
        // button and the focused state above would never show.
        loginButton.setBackground(btnSel); loginButton.setFocusable(true); loginButton.setClickable(true);
        loginButton.setOnClickListener(new SelectionClickListener(this, 0));
        form.addView(loginButton,new LinearLayout.LayoutParams(-1,-2));

        // ── Прогресс ──
        loadingBar=new ProgressBar(this); loadingBar.setVisibility(View.GONE); form.addView(loadingBar,createMargins(12,0));

        // ── Ошибка ──
        errorView=ViewHelper.createText(this,"",13,-42417,false); errorView.setGravity(Gravity.CENTER); errorView.setVisibility(View.GONE); form.addView(errorView,createMargins(12,0));

        setContentView(root);
        // The status bar colour follows the theme, matching the colour SeriesActivity uses.
        getWindow().setStatusBarColor(ViewHelper.isDarkTheme(this)?-14412782:-15656912);

        // Автологин
        String saved_user=getApplicationContext().getSharedPreferences("maxtv",MODE_PRIVATE).getString("user","");
        // Both values default to empty, so auto-login runs only when both keys hold non-empty
        // text. It goes through attemptLogin, so it gets the same checks and loading state as a
        // manual sign-in.
        String saved_pass=getApplicationContext().getSharedPreferences("maxtv",MODE_PRIVATE).getString("pass","");
        if(!saved_user.isEmpty()&&!saved_pass.isEmpty()){userField.setText(saved_user);passField.setText(saved_pass);attemptLogin();}
    }


    // ══════════════════════════════════════════════════════════════
//  LOGIN REQUEST
// ══════════════════════════════════════════════════════════════
    public final void attemptLogin(){
        if(loading)return;
        // Only the user name is trimmed. The password is sent exactly as typed, so leading or
        // trailing spaces stay part of it.
        String user=userField.getText().toString().trim();
        String pass=passField.getText().toString();
        // A user name of only spaces counts as empty after trimming. Empty input shows the message
        // and returns without changing the loading state or sending anything.
        if(user.isEmpty()||pass.isEmpty()){showError(getString(R.string.enter_credentials));return;}
        // Loading is set before the request is queued, so the guard above is already closed. Any
        // error from an earlier attempt is hidden.
        setLoading(true); errorView.setVisibility(View.GONE);
        // The callback receives the same trimmed user and untrimmed password that went into the
        // request.
        ApiClient.execute(new JsonRequestTask(1, user,pass), new LoginCallback(this, user, pass));
    }

    /**
     * With pass true, the field uses the password input variation. Otherwise it is plain
     * single-line text with suggestions turned off. Both share the padding, colours and rounded
     * background.
     */
    public final EditText createInput(String hint,boolean pass){
        EditText et=new EditText(this); et.setHint(hint); et.setHintTextColor(-5656106); et.setTextColor(-1);
        et.setSingleLine(true); et.setPadding(ViewHelper.dp(this,14),ViewHelper.dp(this,12),ViewHelper.dp(this,14),ViewHelper.dp(this,12));
        et.setBackground(ViewHelper.roundedBackground(this,ViewHelper.inputBackgroundColor(this),12.0f));
        if(pass) et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_CLASS_TEXT);
        return et;
    }

    /**
     * Returns full-width, wrap-content params with only top and bottom margins. For example,
     * createMargins(0,10) gives the user field ViewHelper.dp(this,10) below it and nothing above.
     */
    public final LinearLayout.LayoutParams createMargins(int top,int bot){
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(-1,-2);
        lp.setMargins(ViewHelper.dp(this,0),ViewHelper.dp(this,top),ViewHelper.dp(this,0),ViewHelper.dp(this,bot)); return lp;
    }

    /**
     * Keeps the flag, the spinner, the button's enabled state and its 0.6 alpha dimming in step.
     * Calling setLoading(false) restores all four.
     */
    public final void setLoading(boolean l){loading=l;loadingBar.setVisibility(l?View.VISIBLE:View.GONE);loginButton.setEnabled(!l);loginButton.setAlpha(l?0.6f:1f);}
    /**
     * Does not change the loading state. The spinner and the disabled button stay as they are
     * until setLoading is called.
     */
    public final void showError(String msg){errorView.setText(msg);errorView.setVisibility(View.VISIBLE);}

}
