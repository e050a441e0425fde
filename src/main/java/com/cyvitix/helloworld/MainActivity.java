/*
 * Runs a single screen that pages through eight lines of text, shows a clock that can be swapped
 * for the version or build time, opens links, email addresses or two fixed apps, and switches all
 * labels between Chinese and English. Each user choice is written at once to the private "config"
 * SharedPreferences. onCreate reads those keys back only after its listeners are registered, so
 * restoring a choice by checking a widget runs the same listener code as a tap. A background
 * TimeThread posts a message every 10 ms to mHandler, which redraws the clock on the main thread
 * while text3val is 1. Messages go out as an alert, a centered toast or a default toast, chosen by
 * windowjump and toastmiddle.
 */
package com.cyvitix.helloworld;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps all UI state in plain fields. The string fields below start with the Chinese texts and are
 * overwritten by the raGroup1 listener in onCreate, so any code reading them sees the currently
 * chosen language.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Used by changeText3 for the version label and by update and initDynamicShortcuts to build
     * the update page address.
     */
    String ver="2.2";
    String buildtime="Sun Apr 14 15:00:00 CST 2019";
    /**
     * Selects what textView3 shows: 1 is the clock refreshed by mHandler, 2 is the version and 3
     * is the build time. changeText3 advances it and wraps from 3 back to 1.
     */
    int text3val=1;
    /**
     * Holds "zh-cn" or "en-us". Besides choosing labels, it forms part of the update page address
     * and of the weekday and date format.
     */
    String lang="zh-cn";
    String pageText1="Hello World 2.2来了，一周年哦！";
    String pageText2="这次用了一年修复bug加新功能。";
    String pageText3="修复是解决邮件链接可能闪退的问题，";
    String pageText4="更新是文本现在可以被点击了，";
    String pageText5="比如点这串文本可以向下翻页。";
    String pageText6="你也可以试试点击右上角的时间。";
    String pageText7="另外，我们还为新系统做了兼容，";
    String pageText8="你会感觉到软件风格稍稍不同哦！";
    String updatePromptText="快点击检查更新吧！^_^";
    String firstPageMessage="已到达页面首";
    String lastPageMessage="已到达页面尾";
    /**
     * Pages 1 to 8 show text. A value of 0 shows updatePromptText and makes next and back do
     * nothing. editPage persists it under "page".
     */
    int currentPage=1;
    /**
     * The page label is pageLabelPrefix + currentPage + pageLabelSuffix; for example, page 3 in
     * English gives "Page 3, Last page is 8".
     */
    String pageLabelPrefix="第";
    String pageLabelSuffix="页，共8页";
    String openedMessage="您选的软件已打开。";
    String notFoundMessage="我们没有找到您选的软件哦。";
    String emptyInputMessage="请您先检查一下文本框，再点按钮哦。";
    String noFlashbackMessage="这回我们不会闪退了哦。";
    String linkNotFoundMessage="我们没有找到可以打开这个链接的软件哦。";
    String checkUpdateLabel="检查更新";
    /**
     * Returns false for null or empty names, and for packages removed with their data kept.
     */
    public static boolean isInstall(Context context, String packagename) {
        if (packagename == null || "".equals(packagename))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package. Flags 0 asks
            // for no extra data, so only existence is tested.
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * The language, toast position and message style groups, looked up in onCreate before their
     * listeners are attached.
     */
    RadioGroup raGroup1,raGroup2,raGroup3;
    /**
     * Centers toasts when true. The raGroup2 listener sets it, and it is ignored whenever
     * windowjump is true.
     */
    boolean toastmiddle=false;
    /**
     * When true, every message goes to showAlert instead of a toast. The raGroup3 listener sets
     * it.
     */
    boolean windowjump=false;
    /**
     * The component that jump launches; jw and jq set both fields right before calling it.
     */
    String targetPackage;
    String targetClassName;
    /**
     * Sent only as the "package" extra of the launch intent in jump.
     */
    String PACKAGE="com.example.helloworld";
    /**
     * Button handler that fixes one launcher activity as the target, then reuses jump for the
     * check, the message and the launch.
     */
    public void jw(View view){
        targetPackage="com.tencent.mm";
        targetClassName="com.tencent.mm.ui.LauncherUI";
        MainActivity.this.jump(view);
    }
    /**
     * Same as jw, with a different fixed package and activity.
     */
    public void jq(View view){
        targetPackage="com.tencent.mobileqq";
        targetClassName="com.tencent.mobileqq.activity.SplashActivity";
        MainActivity.this.jump(view);
    }
    /**
     * targetPackage and targetClassName must be set first, as jw and jq do. The message is shown
     * before the launch, and only when the package and its activity are found.
     */
    public void jump(View view){
        // Both checks are needed: the package may be installed while the named activity is not,
        // and resolveActivity on the explicit class then returns null. So startActivity below is
        // reached only for a component that resolves.
        if(isInstall(this,targetPackage)&&getPackageManager().resolveActivity(new Intent().setClassName(targetPackage,targetClassName),0)!=null){
            if(windowjump){
                showAlert(openedMessage);
            }else{
                // windowjump wins over toastmiddle.
                if (toastmiddle){
                    Toast toast=Toast.makeText(getApplicationContext(),openedMessage,Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else{
                    Toast.makeText(getApplicationContext(),openedMessage,Toast.LENGTH_SHORT).show();
                }
            }
            // ACTION_MAIN with CATEGORY_LAUNCHER matches a home-screen launch.
            // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than in this one.
            Intent intent=new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn=new ComponentName(targetPackage,targetClassName);
            // These extras are only carried to the target activity; nothing in this class reads
            // them back.
            intent.putExtra("package", PACKAGE);
            intent.putExtra("className", targetClassName);
            intent.putExtra("isOnLineSign",true);
            intent.setComponent(cn);
            startActivity(intent);
        }else{
            // The same three-way choice as in the success path: alert, centered toast or default
            // toast, all with LENGTH_SHORT.
            if (windowjump){
                showAlert(notFoundMessage);
            }else if (toastmiddle){
                Toast toast=Toast.makeText(getApplicationContext(),notFoundMessage,Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }else{
                Toast.makeText(getApplicationContext(),notFoundMessage,Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Builds a dialog titled "Hello World" with one button labelled in the current language. The
     * button listener is empty, so pressing the button just dismisses the dialog.
     */
    public void showAlert(String message){
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Hello World");
        alertDialog.setMessage(message);
        if(lang=="zh-cn"){
            alertDialog.setPositiveButton("确定",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            });
        }else {
            alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                }
            });
        }
        alertDialog.show();
    }
    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        }
        // The local part is runs of alphanumerics, each optionally followed by '-', '|' or '.',
        // and must end on an alphanumeric, so at least two characters are needed. Domain labels
        // are alphanumeric with at most one hyphenated tail and each ends in a dot, followed by a
        // letters-only ending of two or more characters.
        String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Wires the listeners first and restores saved state afterwards, so each restore that checks a
     * widget runs through its listener and re-applies that flag, those labels and the stored
     * value. Page and text are restored before the language, so editPage runs once with the
     * Chinese texts and again from the listener if English was saved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Gates the "language changed" message. An array is used because the anonymous listener
        // can only capture effectively final locals, while its elements can still change. Both
        // start true, so every tap shows the message. After English is restored, both are cleared,
        // and the restoring check, the next Chinese tap and the following English tap stay silent;
        // messages resume after that.
        boolean[] langchange={true,true};
        raGroup1=findViewById(R.id.radioGroup);
        raGroup2=findViewById(R.id.radioGroup2);
        raGroup3=findViewById(R.id.radioGroup3);
        raGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The Chinese branch resets every text field, then refreshes the page text, page
                // label and widget labels, stores "zh-cn", redraws the text3 mode and rebuilds the
                // shortcut.
                if (checkedId==R.id.radioButton){
                    lang="zh-cn";
                        pageText1="Hello World 2.2来了，一周年哦！";
                        pageText2="这次用了一年修复bug加新功能。";
                        pageText3="修复是解决邮件链接可能闪退的问题，";
                        pageText4="更新是文本现在可以被点击了，";
                        pageText5="比如点这串文本可以向下翻页。";
                        pageText6="你也可以试试点击右上角的时间。";
                        pageText7="另外，我们还为新系统做了兼容，";
                        pageText8="你会感觉到软件风格稍稍不同哦！";
                        updatePromptText="快点击检查更新吧！^_^";
                        firstPageMessage="已到达页面首";
                        lastPageMessage="已到达页面尾";
                        pageLabelPrefix="第";
                        pageLabelSuffix="页，共8页";
                        openedMessage="您选的软件已打开。";
                        notFoundMessage="我们没有找到您选的软件哦。";
                        emptyInputMessage="请您先检查一下文本框，再点按钮哦。";
                        noFlashbackMessage="这回我们不会闪退了哦。";
                        linkNotFoundMessage="我们没有找到可以打开这个链接的软件哦。";
                        checkUpdateLabel="检查更新";
                        // Only langchange[0] is tested here, and this branch never changes either
                        // flag.
                        if (langchange[0]){
                            if (windowjump){
                                showAlert("已设置为中文");
                            }else{
                                if (toastmiddle){
                                    Toast toast=Toast.makeText(getApplicationContext(),"已设置为中文",Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER,0,0);
                                    toast.show();
                                }else{
                                    Toast.makeText(getApplicationContext(),"已设置为中文",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        editPage();
                        TextView pageNumber=findViewById(R.id.textView2);
                        // Page 0 gets a fixed label instead of the numbered page label.
                        if (currentPage==0){
                            pageNumber.setText("无法翻页");
                        }else{
                            pageNumber.setText(pageLabelPrefix+currentPage+pageLabelSuffix);
                        }
                    Button btnBack=findViewById(R.id.button);
                    btnBack.setText("上一页");
                    Button btnNext=findViewById(R.id.button2);
                    btnNext.setText("下一页");
                    Button btnJump1=findViewById(R.id.button3);
                    btnJump1.setText("跳转到微信");
                    Button btnJump2=findViewById(R.id.button4);
                    btnJump2.setText("显示文本或打开网页");
                    Button btnJump3=findViewById(R.id.button5);
                    btnJump3.setText("跳转到QQ");
                    Button btnJump4=findViewById(R.id.button6);
                    btnJump4.setText("退出程序");
                    Button btnCheckUpdate=findViewById(R.id.button7);
                    btnCheckUpdate.setText("检查更新");
                    EditText etText=findViewById(R.id.editText);
                    etText.setHint("请输入字符或链接，链接加http://");
                    RadioButton r1=findViewById(R.id.radioButton3);
                    r1.setText("在底部弹出文本");
                    RadioButton r2=findViewById(R.id.radioButton4);
                    r2.setText("在中间弹出文本");
                    RadioButton r3=findViewById(R.id.radioButton5);
                    r3.setText("弹出文本");
                    RadioButton r4=findViewById(R.id.radioButton6);
                    r4.setText("弹出窗口");
                    CheckBox cb=findViewById(R.id.checkBox);
                    cb.setText("不显示文本");
                    // commit() writes synchronously, so the chosen language is stored before the
                    // method goes on.
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("lang", "zh-cn");
                    edit.commit();
                    // Decrementing and then calling changeText3, which increments, leaves text3val
                    // unchanged but rewrites its text in the new language and stores the mode
                    // again. For example, 2 becomes 1 and then 2, and the version label is
                    // redrawn. At 1 it becomes 0 and then 1, nothing is written, and mHandler
                    // redraws the clock.
                    text3val--;
                    changeText3(null);
                    // Rebuilds the shortcut so its label and address use the new checkUpdateLabel
                    // and lang.
                    initDynamicShortcuts();
                }else if(checkedId==R.id.radioButton2){
                    lang="en-us";
                    pageText1="Hello World 2.2. 1st anniversary!";
                    pageText2="We used a year to fix bugs and add feature.";
                    pageText3="Our email flashback problem was solve.";
                    pageText4="And we made the text clickable.";
                    pageText5="You can try to click this text.";
                    pageText6="Or you can try to click time text.";
                    pageText7="We also change SDK to Android P.";
                    pageText8="You can find some difference now.";
                    updatePromptText="Click check update now! ^_^";
                    firstPageMessage="The page is already first";
                    lastPageMessage="The page is already last";
                    pageLabelPrefix="Page ";
                    pageLabelSuffix=", Last page is 8";
                    openedMessage="The program you chose was open.";
                    notFoundMessage="We can't find the program you choose.";
                    emptyInputMessage="Please check the textbox first and click the button next.";
                    noFlashbackMessage="We'll not flashback this time.";
                    linkNotFoundMessage="We can't find the program that can open this link.";
                    checkUpdateLabel="Check update";
                    // Three cases. Both flags true shows the message. Both false, as set by
                    // onCreate when restoring English, sets langchange[1] and stays silent. Only
                    // langchange[0] false sets it back to true, so later switches show the message
                    // again.
                    if (langchange[0]&&langchange[1]){
                        if (windowjump){
                            showAlert("Change language to English successful");
                        }else{
                            if (toastmiddle){
                                Toast toast=Toast.makeText(getApplicationContext(),"Change language to English successful",Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            }else{
                                Toast.makeText(getApplicationContext(),"Change language to English successful",Toast.LENGTH_LONG).show();
                            }
                        }
                    }else if((!langchange[0])&&(!langchange[1])){
                        langchange[1]=true;
                    }else if((!langchange[0])&&langchange[1]){
                        langchange[0]=true;
                    }
                    editPage();
                    TextView pageNumber=findViewById(R.id.textView2);
                    if (currentPage==0){
                        pageNumber.setText("Cannot change page");
                    }else{
                        pageNumber.setText(pageLabelPrefix+currentPage+pageLabelSuffix);
                    }
                    Button btnBack=findViewById(R.id.button);
                    btnBack.setText("Back");
                    Button btnNext=findViewById(R.id.button2);
                    btnNext.setText("Next");
                    Button btnJump1=findViewById(R.id.button3);
                    btnJump1.setText("Jump to Wechat");
                    Button btnJump2=findViewById(R.id.button4);
                    btnJump2.setText("Display words/Open web");
                    Button btnJump3=findViewById(R.id.button5);
                    btnJump3.setText("Jump to QQ");
                    Button btnJump4=findViewById(R.id.button6);
                    btnJump4.setText("Exit Program");
                    Button btnCheckUpdate=findViewById(R.id.button7);
                    btnCheckUpdate.setText("Check Update");
                    EditText etText=findViewById(R.id.editText);
                    etText.setHint("Type words or link,link add http://");
                    RadioButton r1=findViewById(R.id.radioButton3);
                    r1.setText("Jump text on bottom");
                    RadioButton r2=findViewById(R.id.radioButton4);
                    r2.setText("Jump text on middle");
                    RadioButton r3=findViewById(R.id.radioButton5);
                    r3.setText("Jump text");
                    RadioButton r4=findViewById(R.id.radioButton6);
                    r4.setText("Jump window");
                    CheckBox cb=findViewById(R.id.checkBox);
                    cb.setText("Cover text");
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("lang", "en-us");
                    edit.commit();
                    // The same keep-the-mode step as in the Chinese branch.
                    text3val--;
                    changeText3(null);
                    initDynamicShortcuts();
                }
            }
        });
        EditText etText=findViewById(R.id.editText);
        // Saves the box content on every edit so the text survives restarts. The setText call
        // during restore below also fires this listener and stores the same text again.
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                EditText etText=findViewById(R.id.editText);
                String text=etText.getText().toString();
                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("text", text);
                edit.commit();
            }
        });
        raGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radioButton3 stores "B" with toastmiddle false; radioButton4 stores "M" with
                // toastmiddle true, which centers toasts.
                if (checkedId==R.id.radioButton3){
                    toastmiddle=false;
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("textlocation", "B");
                    edit.commit();
                }else if (checkedId==R.id.radioButton4){
                    toastmiddle=true;
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("textlocation", "M");
                    edit.commit();
                }
            }
        });
        // Picks the message channel: radioButton5 stores "T" and uses toasts, and radioButton6
        // stores "W" and routes messages to showAlert.
        raGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.radioButton5){
                    windowjump=false;
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("jumpway", "T");
                    edit.commit();
                }else if (checkedId==R.id.radioButton6){
                    windowjump=true;
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("jumpway", "W");
                    edit.commit();
                }
            }
        });
        CheckBox cb=findViewById(R.id.checkBox);
        // Checked masks the text with PasswordTransformationMethod and stores "P". Unchecked shows
        // the text plainly and stores "T".
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText etText=findViewById(R.id.editText);
                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                if(isChecked){
                    etText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit.putString("texttype", "P");
                }else{
                    etText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edit.putString("texttype", "T");
                }
                edit.commit();
            }
        });
        // An empty-string default marks a key that was never written. Each block below writes a
        // default for such a key; otherwise it checks the matching widget only for the non-default
        // value. The local lang hides the field, which is why the field is reached through
        // MainActivity.this.lang.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String lang = sp.getString("lang", "");
        String textlocation = sp.getString("textlocation", "");
        String jumpway = sp.getString("jumpway", "");
        String text = sp.getString("text", "");
        String texttype = sp.getString("texttype", "");
        String text3mode = sp.getString("text3mode", "");
        etText.setText(text);
        // Defaults to page 1 when no page has been saved.
        currentPage =sp.getInt("page",1);
        editPage();
        TextView pageNumber=findViewById(R.id.textView2);
        pageNumber.setText(pageLabelPrefix+currentPage+pageLabelSuffix);
        // On first launch, only "zh-cn" is written, because the fields already hold the Chinese
        // texts.
        if(lang==""){
            SharedPreferences.Editor edit=sp.edit();
            edit.putString("lang","zh-cn");
            edit.commit();
        }else if(lang.indexOf("en-us")!=-1){
            MainActivity.this.lang="en-us";
            checkUpdateLabel="Check update";
            langchange[0]=false;
            langchange[1]=false;
            raGroup1.check(R.id.radioButton2);
        }
        if(textlocation==""){
            SharedPreferences.Editor edit=sp.edit();
            edit.putString("textlocation","B");
            edit.commit();
        }else if (textlocation.indexOf("M")!=-1){
            raGroup2.check(R.id.radioButton4);
        }
        if(jumpway==""){
            SharedPreferences.Editor edit=sp.edit();
            edit.putString("jumpway","T");
            edit.commit();
        }else if(jumpway.indexOf("W")!=-1){
            raGroup3.check(R.id.radioButton6);
        }
        if(texttype==""){
            SharedPreferences.Editor edit=sp.edit();
            edit.putString("texttype","T");
            edit.commit();
        }else if(texttype.indexOf("P")!=-1){
            CheckBox checkbox=findViewById(R.id.checkBox);
            checkbox.setChecked(true);
        }
        // Restores the text3 mode after the language, so the labels come out in the restored
        // language. changeText3 adds one, so "V" sets 1 to reach 2 (version) and "B" sets 2 to
        // reach 3 (build time). "T" leaves text3val at 1, so the clock shows.
        if (text3mode==""){
            SharedPreferences.Editor edit=sp.edit();
            edit.putString("text3mode","T");
            edit.commit();
        }else if (text3mode.indexOf("V")!=-1){
            text3val=1;
            changeText3(null);
        }else if (text3mode.indexOf("B")!=-1){
            text3val=2;
            changeText3(null);
        }
        // Posts a tick every 10 ms until onDestroy interrupts it.
        timeThread=new TimeThread();
        timeThread.start();//开启TimeThread线程
        // Publishes the shortcut on every create; the language listener publishes it again when
        // the language changes.
        initDynamicShortcuts();
    }
    /**
     * Kept in a field so onDestroy can interrupt it.
     */
    TimeThread timeThread;
    @Override
    protected void onDestroy() {
        // The interrupt ends the thread loop at its next sleep. removeMessages drops what=1 ticks
        // already queued, so they are not handled after the views are torn down.
        timeThread.interrupt();
        mHandler.removeMessages(1);
        super.onDestroy();
    }
    /**
     * Runs only on API level 25 (N_MR1) and above, where ShortcutManager is available.
     * setDynamicShortcuts replaces the dynamic shortcuts with the single "checkUpdate" one, which
     * opens the same address as update() for the current ver and lang. updateShortcuts then gives
     * it rank 0.
     */
    private void initDynamicShortcuts(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1){
            ShortcutManager shortcutManager=getSystemService(ShortcutManager.class);
            ShortcutInfo checkUpdate=new ShortcutInfo.Builder(this,"checkUpdate").setShortLabel(checkUpdateLabel).setLongLabel(checkUpdateLabel).setIcon(Icon.createWithResource(this,R.mipmap.ic_launcher_round)).setIntent(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.update-site.example/helloworld/"+ver+"."+lang+".html"))).build();
            shortcutManager.setDynamicShortcuts(Arrays.asList(checkUpdate));
            shortcutManager.updateShortcuts(Arrays.asList(new ShortcutInfo.Builder(this,"checkUpdate").setRank(0).build()));
        }
    }
    /**
     * Maps Date.getDay() values, 0 for Sunday through 6 for Saturday, to a short name in the
     * current language. Any other value falls through to the empty string at the end.
     */
    public String weekdayName(int val){ //设置周语言
        if(lang=="zh-cn"){
            if(val==1){
                return"周一";
            }else if(val==2){
                return"周二";
            }else if(val==3){
                return"周三";
            }else if(val==4){
                return"周四";
            }else if(val==5){
                return"周五";
            }else if(val==6){
                return"周六";
            }else if(val==0){
                return"周日";
            }
        }else{
            if(val==1){
                return"Mon";
            }else if(val==2){
                return"Tue";
            }else if(val==3){
                return"Wed";
            }else if(val==4){
                return"Thu";
            }else if(val==5){
                return"Fri";
            }else if(val==6){
                return"Sat";
            }else if(val==0){
                return"Sun";
            }
        }
        return"";
    }
    /**
     * Wraps from page 8 to page 1, while page 0 blocks paging entirely. For example, currentPage 8
     * becomes 1, and editPage then stores 1.
     */
    public void next(View view) {
        TextView pageNumber=findViewById(R.id.textView2);
        if (currentPage==0){
            return;
        }
        if (currentPage<8){
            currentPage++;
            pageNumber.setText(pageLabelPrefix+currentPage+pageLabelSuffix);
            editPage();
        }else {
            currentPage=1;
            pageNumber.setText(pageLabelPrefix+currentPage+pageLabelSuffix);
            editPage();
        }
    }
    /**
     * Wraps from page 1 to page 8, mirroring next.
     */
    public void back(View view) {
        TextView pageNumber=findViewById(R.id.textView2);
        if (currentPage==0) {
            return;
        }
        if (currentPage>1){
            currentPage--;
            pageNumber.setText(pageLabelPrefix+currentPage+pageLabelSuffix);
            editPage();
        }else {
            currentPage=8;
            pageNumber.setText(pageLabelPrefix+currentPage+pageLabelSuffix);
            editPage();
        }
    }
    /**
     * Stores currentPage on every call, including the calls from the language listeners, then
     * shows the matching text. Page 0 is tested first. The <=1 and >=8 tests then send negative
     * values to the page 1 text and values above 8 to the page 8 text.
     */
    public void editPage(){
        TextView pageText=findViewById(R.id.textView);
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("page",currentPage);
        edit.commit();
        if (currentPage==0){
            pageText.setText(updatePromptText);
        }else if (currentPage<=1){
            pageText.setText(pageText1);
        }else if(currentPage==2){
            pageText.setText(pageText2);
        }else if(currentPage==3){
            pageText.setText(pageText3);
        }else if(currentPage==4){
            pageText.setText(pageText4);
        }else if(currentPage==5){
            pageText.setText(pageText5);
        }else if(currentPage==6){
            pageText.setText(pageText6);
        }else if(currentPage==7){
            pageText.setText(pageText7);
        }else if(currentPage>=8){
            pageText.setText(pageText8);
        }
    }
        /**
         * The loop ends when the thread is interrupted.
         */
        public class TimeThread extends Thread{ //每10毫秒发送一次刷新时间的消息
           /**
            * Sleeps before each post, so the first tick arrives 10 ms after start. An interrupt
            * that lands during sendMessage stays pending and makes the next sleep throw at once,
            * so the thread still exits.
            */
           @Override
           public void run(){
            do{
                try {
                    Thread.sleep(10);
                    // what=1 is the only code mHandler acts on and the code onDestroy removes.
                    Message msg=new Message();
                    msg.what=1;
                    mHandler.sendMessage(msg);
                }catch (InterruptedException e){
                    return;
                }
            }while (true);
        }
    }
    /**
     * Created by the no-argument constructor while the activity is being constructed on the main
     * thread, so it uses the main looper and handleMessage can change views.
     */
    private Handler mHandler=new Handler(){ //时间显示
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if (msg.what==1){
                TextView day=findViewById(R.id.textView3);
                int year=new Date().getYear()+1900; //获取年数值
                int month=(new Date().getMonth())+1; //获取月数值
                int date=new Date().getDate(); //获取日数值
                int hour=new Date().getHours();//获取时数值
                // Hours, minutes and seconds are zero-padded to two digits, but month and day are
                // not. For example, 9:05:07 in month 3, day 4 shows the time as "09:05:07" and the
                // month and day as "3" and "4".
                String Hour="";
                if (hour<10){//不足两位时补0,下同
                    Hour="0"+hour;
                }else {
                    Hour=""+hour;
                }
                int minute=new Date().getMinutes();//获取分数值
                String Minute="";
                if (minute<10){
                    Minute="0"+minute;
                }else {
                    Minute=""+minute;
                }
                int second=new Date().getSeconds();//获取秒数值
                String Second="";
                if (second<10){
                    Second="0"+second;
                }else {
                    Second=""+second;
                }
                // getDay() is 0 for Sunday through 6 for Saturday, matching weekdayName.
                int weekval=new Date().getDay();
                String week=weekdayName(weekval);
                // Only clock mode writes to textView3, so the text set by changeText3 stays in
                // modes 2 and 3. Chinese uses year-month-day, time, weekday; English uses
                // month-day-year, weekday, time.
                if (text3val==1) {
                    if(lang=="zh-cn"){ //判断语言,随后进行日期的设置
                        day.setText(year+"-"+month+"-"+date+" "+Hour+":"+Minute+":"+Second+" "+week);
                    }else{
                        day.setText(month+"-"+date+"-"+year+" "+week+" "+Hour+":"+Minute+":"+Second);
                    }
                }
            }
        }
    };
    /**
     * Advances text3val through 1, 2, 3 and back to 1, storing the mode so onCreate can restore
     * it. At 2 it writes the version and stores "V", and at 3 the build time and "B". The view
     * argument is unused, which lets the listeners and the restore call it with null.
     */
    public void changeText3(View view){
        TextView text3 = findViewById(R.id.textView3);//在界面获取text3
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        text3val++;
        // Reaching 4 means the cycle has passed build time. Resetting to 1 stores "T" and leaves
        // the text for mHandler, which overwrites it on its next tick.
        if(text3val==4){
            text3val=1;
            edit.putString("text3mode","T");
            edit.commit();
        }
        if (text3val==2){ //判断值,显示版本号.并设置语言
            if(lang=="zh-cn"){
                text3.setText("版本："+ver);
            }else{
                text3.setText("Version: "+ver);
            }
            edit.putString("text3mode","V");
            edit.commit();
        }else if (text3val==3){ //判断值，显示编译时间。并设置语言
            if(lang=="zh-cn"){
                text3.setText("编译时间："+buildtime);
            }else{
                text3.setText("Build time: "+buildtime);
            }
            edit.putString("text3mode","B");
            edit.commit();
        }
    }
    /**
     * Routes the box content. Text containing "://" is opened as a URI, a string accepted by
     * isEmail opens a mail handler, any other text is shown as a message, and empty text shows
     * emptyInputMessage. Every message here uses LENGTH_LONG.
     */
    public void toastText(View view){
        EditText etText=findViewById(R.id.editText);
        String text=etText.getText().toString();
        if (text!=null&&text.length()>0){
            if (text.indexOf("://")!=-1){
                Uri uri=Uri.parse(text);
                Intent it=new Intent(Intent.ACTION_VIEW,uri);
                PackageManager packageManager = getPackageManager();
                // startActivity throws ActivityNotFoundException when nothing handles the intent,
                // so the handler list is checked first; an empty list shows linkNotFoundMessage
                // instead.
                List activities = packageManager.queryIntentActivities(it, 0);
                boolean isIntentSafe = activities.size() > 0;
                if(isIntentSafe){
                    startActivity(it);
                }else{
                    if (windowjump){
                        showAlert(linkNotFoundMessage);
                    }else if(toastmiddle){
                        Toast toast=Toast.makeText(getApplicationContext(),linkNotFoundMessage,Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }else{
                        Toast.makeText(getApplicationContext(),linkNotFoundMessage,Toast.LENGTH_LONG).show();
                    }
                }
            }else if (isEmail(text)){
                // ACTION_SENDTO with a mailto: URI leaves only apps that handle mailto addresses,
                // and the same empty-list check guards the launch.
                Intent it=new Intent(Intent.ACTION_SENDTO);
                it.setData(Uri.parse("mailto:"+text));
                PackageManager packageManager = getPackageManager();
                List activities = packageManager.queryIntentActivities(it, 0);
                boolean isIntentSafe = activities.size() > 0;
                if(isIntentSafe){
                    startActivity(it);
                }else{
                    if (windowjump){
                        showAlert(linkNotFoundMessage);
                    }else if(toastmiddle){
                        Toast toast=Toast.makeText(getApplicationContext(),linkNotFoundMessage,Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }else{
                        Toast.makeText(getApplicationContext(),linkNotFoundMessage,Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                if (windowjump){
                    showAlert(text);
                }else if(toastmiddle){
                    Toast toast=Toast.makeText(getApplicationContext(),text,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else{
                    Toast.makeText(getApplicationContext(),text,Toast.LENGTH_LONG).show();
                }
            }
        }else{
            if (windowjump){
                showAlert(emptyInputMessage);
            }else if(toastmiddle){
                Toast toast=Toast.makeText(getApplicationContext(),emptyInputMessage,Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }else{
                Toast.makeText(getApplicationContext(),emptyInputMessage,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Ends the whole process with status 0 rather than finishing just this activity.
     */
    public void exitprogram(View view){
        System.exit(0);
    }
    /**
     * Builds the address from the same base, ver and lang as the shortcut in initDynamicShortcuts
     * and hands it to ACTION_VIEW.
     */
    public void update(View view){
        Uri uri=Uri.parse("http://www.update-site.example/helloworld/"+ver+"."+lang+".html");
        Intent it=new Intent(Intent.ACTION_VIEW,uri);
        startActivity(it);
    }
}
