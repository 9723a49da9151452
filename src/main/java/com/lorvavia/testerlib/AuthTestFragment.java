/*
 * Runs a scripted web login test: the user picks a login script from the script directory, and its
 * text becomes a template that buildScript fills with the username, password and verify code. A
 * WebView with JavaScript enabled loads the pages, while a worker thread and AuthHandler drive the
 * rounds through the shared handler. Each finished round becomes a WebAuthResult, which
 * addResultRow turns into a row of the result list. checkLogout fetches the saved logout URL and
 * reports through handler message 7 whether the page held a logout marker. The lifecycle methods
 * restore counts and rows from a saved Bundle and write a report when reporting is enabled.
 */
package com.lorvavia.testerlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavia.util.Paths;
import com.lorvavia.util.ErrorReporter;
import com.lorvavia.common.HttpHelper;
import com.lorvavia.report.ReportLoader;
import com.lorvavia.util.TestManager;
import com.lorvavia.prop.vos.WebAuthProp;
import com.lorvavia.prop.vos.result.ReportTool;
import com.lorvavia.prop.vos.result.WebAuthResult;
import com.lorvavia.testerlib.helper.WebAuthHelper;
import com.lorvavia.testerlib.js.InJavaScriptLocalObj;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthTestFragment extends TestFragment {
    /**
     * Created once on the first initViews call, then cleared and refilled on later calls, so the
     * spinner keeps the same adapter instance.
     */
    private ArrayAdapter scriptAdapter;
    private View rootView;
    private ListView resultList;
    private Spinner scriptSpinner;
    boolean loginSucceeded;
    boolean isLoading;
    boolean attached;
    WebAuthProp authProp;
    EditText usernameInput;
    EditText passwordInput;
    TextView counterText;
    TextView statusText;
    Button startButton;
    Button reloadButton;
    Button logoutButton;
    ProgressBar progressBar;
    /**
     * Rounds already used; onSaveInstanceState subtracts it from the configured count to store the
     * remaining rounds.
     */
    int usedCount;
    WebView webView;
    SimpleAdapter resultAdapter;
    /**
     * Raw WebAuthResult objects, used to build the report and to save state; resultData holds the
     * display maps that back resultAdapter.
     */
    ArrayList resultItems;
    ArrayList resultData;
    Handler handler;
    long pauseTime;
    long lastRunTime;
    long delayMillis;
    String lastScriptLog;
    /**
     * Logout URL read from ErrorReporter in onResume; checkLogout fetches it.
     */
    String lastResponse;
    boolean running;
    String pendingUrl;
    String[] scriptFileNames;
    CharSequence[] scriptNames;
    String verifyCode;
    String lastError;
    String webscriptDir;
    String scriptFile;
    String scriptTemplate;
    String scriptContent;
    String outputLog;
    WebAuthHelper webAuthHelper;

    public AuthTestFragment() {
        super();

        this.scriptContent = "";
        this.outputLog = "";

        this.loginSucceeded = false;
        this.lastResponse = null;
        this.resultItems = new ArrayList();
        this.pendingUrl = null;
        this.webView = null;
        this.resultData = new ArrayList();
        this.isLoading = false;
        // The same handler is passed to the worker thread and to the JavaScript bridge, so all
        // three sides post their messages to one queue bound to this fragment.
        this.handler = new AuthHandler(this);
    }

    static void showToast(AuthTestFragment fragment, int resId) {
        Toast.makeText(fragment.getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The row number is the current row count plus one, so a fourth row gets "4". The delays are
     * stored in milliseconds and shown in seconds, so a redirect_delay of 1500 shows as "1.5". A
     * result code of 0 picks the first of the two fixed labels, and any other code picks the
     * second.
     */
    static void addResultRow(AuthTestFragment fragment, WebAuthResult result) {
        HashMap map = new HashMap();
        map.put("WEB_AUTH_ITEMS_ID", String.valueOf(fragment.resultData.size() + 1));
        map.put("WEB_AUTH_REPLAY", String.valueOf(result.redirect_delay / 1000.0));
        map.put("WEB_AUTH_DELAY", String.valueOf(result.totalDelay / 1000.0));
        map.put("WEB_AUTH_RESULT", result.result == 0 ? "\u6210\u529f" : "\u5931\u8d25");
        map.put("WEB_AUTH_RESULT_DESC", result.desc);
        fragment.resultData.add(map);
        // The adapter wraps resultData directly, so it must be told about the change before the
        // list redraws.
        fragment.resultAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        this.usernameInput = (EditText)this.rootView.findViewById(ViewIds.auth_username);
        this.passwordInput = (EditText)this.rootView.findViewById(ViewIds.auth_password);
        this.counterText = (TextView)this.rootView.findViewById(ViewIds.auth_counter);
        this.statusText = (TextView)this.rootView.findViewById(ViewIds.auth_status);
        this.startButton = (Button)this.rootView.findViewById(ViewIds.auth_start);
        this.reloadButton = (Button)this.rootView.findViewById(ViewIds.auth_reload);
        this.logoutButton = (Button)this.rootView.findViewById(ViewIds.auth_logout);
        this.scriptSpinner = (Spinner)this.rootView.findViewById(ViewIds.auth_script_spinner);
        // Only names accepted by ScriptFileFilter are listed. When the path is not a directory,
        // scriptFileNames stays null and scriptNames keeps whatever it held before.
        String scriptDir = Paths.scriptDirectory;
        File dir = new File(scriptDir);
        this.scriptFileNames = null;
        if(dir.isDirectory()) {
            this.scriptFileNames = dir.list(new ScriptFileFilter(this));
            this.scriptNames = new CharSequence[this.scriptFileNames.length];
            int i;
            for(i = 0; i < this.scriptFileNames.length; ++i) {
                try {
                    this.scriptNames[i] = new String(this.scriptFileNames[i]);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(this.scriptAdapter == null) {
            this.scriptAdapter = new ArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item);
            this.scriptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        else {
            this.scriptAdapter.clear();
        }

        CharSequence[] names = this.scriptNames;
        // The placeholder entry goes in only when at least one script exists, so real scripts
        // start at position 1, and position 0 is never a script when any are listed.
        if(names != null && names.length != 0) {
            this.scriptAdapter.add("Login Script...");
            int index = 0;
            while(index < names.length) {
                this.scriptAdapter.add(names[index].toString());
                ++index;
            }
        }

        // The listener is set before the adapter so that the selection event fired by setAdapter
        // already reaches it.
        this.scriptSpinner.setOnItemSelectedListener(new ScriptSelectedListener(this));
        this.scriptSpinner.setAdapter(this.scriptAdapter);
        this.scriptAdapter.notifyDataSetChanged();
        this.progressBar = (ProgressBar)this.rootView.findViewById(ViewIds.auth_progress);
        // A WebView left from an earlier view is destroyed before the field is pointed at the new
        // layout's WebView.
        if(this.webView != null) {
            this.webView.destroy();
        }

        this.webView = (WebView)this.rootView.findViewById(ViewIds.auth_webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.setWebChromeClient(new AuthChromeClient(this));
        this.webView.setWebViewClient(new AuthWebViewClient(this));
        // The button label follows the shared running flag, so a recreated view shows Stop while a
        // test is still running.
        if(!TestManager.testRunning) {
            this.startButton.setText(StringIds.start_login);
        }
        else {
            this.startButton.setText(StringIds.stop);
        }

        this.startButton.setOnClickListener(new AuthStartClickListener(this));
        this.reloadButton.setOnClickListener(new AuthReloadClickListener(this));
        this.logoutButton.setOnClickListener(new AuthLogoutClickListener(this));
        this.resultList = (ListView)this.rootView.findViewById(ViewIds.auth_result_list);
        this.resultAdapter = new SimpleAdapter(this.getActivity(), this.resultData, LayoutIds.item_auth_result, new 
            String[]{"WEB_AUTH_ITEMS_ID", "WEB_AUTH_REPLAY", "WEB_AUTH_DELAY", "WEB_AUTH_RESULT", "WEB_AUTH_RESULT_DESC"}, 
            new int[]{ViewIds.auth_item_id, ViewIds.auth_item_replay, ViewIds.auth_item_delay, ViewIds.auth_item_result, ViewIds.auth_item_desc});
        this.resultList.setAdapter(this.resultAdapter);
        // Pages loaded in the WebView can call into InJavaScriptLocalObj under the name local_obj,
        // and that object posts to this fragment's handler.
        this.webView.addJavascriptInterface(new InJavaScriptLocalObj(this.handler, null), "local_obj");
    }

    /**
     * Skipped when no URL is stored, when the stored text is the literal "null", or when round
     * equals the configured count, so no logout check runs after the last round. The page is
     * fetched on the calling thread, and the outcome goes to the handler as message 7 with arg1 3
     * in either case.
     */
    static void checkLogout(AuthTestFragment fragment, int round) {
        if(fragment.lastResponse != null && !fragment.lastResponse.contentEquals("null") && round != fragment.authProp.count.intValue()) {
            String response = HttpHelper.fetch(fragment.lastResponse, fragment.webscriptDir);
            // Any one of the three marker substrings counts as a successful logout.
            if(response != null && (response.indexOf("\u4e0b\u7ebf\u6210\u529f") != -1
                    || response.indexOf("\u65ad\u5f00\u7f51\u7edc\u6210\u529f") != -1
                    || response.indexOf("\u4e0b\u7ebf\u63d0\u793a") != -1)) {
                Message message = fragment.handler.obtainMessage();
                message.what = 7;
                message.obj = fragment.getString(StringIds.logout_success);
                message.arg1 = 3;
                fragment.handler.sendMessage(message);
                // After a successful logout, ErrorReporter is started unless it is already
                // running.
                if(!ErrorReporter.isRunning()) {
                    ErrorReporter.start();
                }
            }
            else {
                Message message = fragment.handler.obtainMessage();
                message.what = 7;
                message.obj = fragment.getString(StringIds.logout_failed);
                message.arg1 = 3;
                fragment.handler.sendMessage(message);
            }
        }
    }

    // Fills the ${USERNAME}, ${PASSWORD} and ${VERIFYCODE} placeholders of the script template
    static String buildScript(AuthTestFragment fragment) {
        // Keys that are not in this map, and keys whose value is null, are replaced by an empty
        // string. For example, "u=${USERNAME}&x=${OTHER}" becomes "u=alice&x=" when the username
        // is alice.
        HashMap map = new HashMap();
        map.put("USERNAME", fragment.authProp.username);
        map.put("PASSWORD", fragment.authProp.password);
        map.put("VERIFYCODE", fragment.verifyCode);
        // The lazy .+? stops at the first closing brace, so "${A}${B}" yields two separate matches
        // instead of one spanning both.
        Matcher matcher = Pattern.compile("\\$\\{(.+?)\\}").matcher(fragment.scriptTemplate);
        StringBuffer buffer = new StringBuffer();
        while(matcher.find()) {
            String value = (String)map.get(matcher.group(1));
            String replacement;
            if(value == null) {
                replacement = "";
            }
            else {
                // quoteReplacement keeps a $ or a backslash in a password literal instead of
                // letting appendReplacement read it as a group reference.
                replacement = Matcher.quoteReplacement(value);
            }
            matcher.appendReplacement(buffer, replacement);
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    static void markLoginSucceeded(AuthTestFragment fragment) {
        fragment.loginSucceeded = true;
    }

    @Override
    public final boolean activate() {
        super.activate();
        this.startButton.performClick();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        this.rootView = inflater.inflate(LayoutIds.fragment_auth_test, group, false);
        // In a one-key run the properties come from the one-key set; otherwise they are read from
        // the stored settings.
        if(this.oneKeyTest) {
            this.authProp = (WebAuthProp)this.getOneKeyProp();
        }
        else {
            this.authProp = TestManager.getWebAuthProp();
        }

        this.attached = true;
        this.running = false;
        this.webAuthHelper = new WebAuthHelper(this.getActivity());
        String folder = TestManager.getScriptFolder();
        // The folder name from the settings names both the subdirectory of webscript under the
        // root directory and the spinner entry selected below.
        this.webscriptDir = Paths.rootDir + File.separator + "webscript" + File.separator + folder;
        this.initViews();
        // The script chosen in the settings is selected, its text the template, so Start and the one-key start run it
        int selected = this.scriptAdapter.getPosition(folder);
        // getPosition returns -1 when the folder is missing from the adapter, and 0 for the
        // placeholder, so only a real script entry is selected. The listener is called directly so
        // that the template is loaded without waiting for the spinner's own event.
        if(selected > 0) {
            this.scriptSpinner.setSelection(selected);
            new ScriptSelectedListener(this).onItemSelected(this.scriptSpinner, null, selected, selected);
        }
        // A new worker thread is started each time the view is created, and it shares the
        // fragment's handler.
        new AuthWorkerThread(this, this.handler).start();
        if(bundle != null) {
            TestManager.testRunning = bundle.getBoolean("testrunning");
            // getInt returns 0 for a missing key, so a saved remainder of 0 and an absent one both
            // keep the configured count.
            if(bundle.getInt("remaid_count") != 0) {
                this.authProp.count = Integer.valueOf(bundle.getInt("remaid_count"));
            }

            this.authProp.username = bundle.getString("username");
            this.authProp.password = bundle.getString("password");
            this.scriptSpinner.setSelection(bundle.getInt("scriptfileindex"));
            if(bundle.containsKey("resultitem")) {
                Serializable saved = bundle.getSerializable("resultitem");
                if(saved != null) {
                    if(saved instanceof ArrayList) {
                        // Rows rebuilt from saved results use the English labels Success and Fail
                        // and are numbered in order after any existing rows.
                        if((((ArrayList)saved).get(0) instanceof Object)) {
                            this.resultItems = ((ArrayList)saved);
                            Iterator iterator = this.resultItems.iterator();
                            while(iterator.hasNext()) {
                                WebAuthResult result = (WebAuthResult)iterator.next();
                                HashMap map = new HashMap();
                                map.put("WEB_AUTH_ITEMS_ID", String.valueOf(this.resultData.size() + 1));
                                map.put("WEB_AUTH_REPLAY", String.valueOf(result.redirect_delay / 1000.0));
                                map.put("WEB_AUTH_DELAY", String.valueOf(result.totalDelay / 1000.0));
                                String resultText = "Success";
                                if(result.result != 0) {
                                    resultText = "Fail";
                                }

                                map.put("WEB_AUTH_RESULT", resultText);
                                map.put("WEB_AUTH_RESULT_DESC", result.desc);
                                this.resultData.add(map);
                            }

                            this.resultAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        return this.rootView;
    }

    @Override
    public void onDetach() {
        // Clearing the flags and the handler queue first drops any pending messages, so none of
        // them reach the fragment after it detaches.
        this.attached = false;
        this.handler.removeCallbacksAndMessages(null);
        this.running = false;
        // The report is built with report kind 7 and saved under the name webauth. resultItems is
        // then cleared, so the same results are not written twice.
        if(TestManager.isReportEnabled() && !this.resultItems.isEmpty()) {
            Activity activity = this.getActivity();
            Toast.makeText(activity, TestManager.getReportDir(), Toast.LENGTH_LONG).show();
            String report = ReportTool.build(this.getActivity(), 7, this.resultItems);
            ReportLoader.save(TestManager.getReportDir(), "webauth", report);

            this.resultItems.clear();
        }

        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.reloadButton.setEnabled(true);
        // Refreshed on every resume, so checkLogout uses the latest stored logout URL.
        this.lastResponse = ErrorReporter.readUrl();
        // Outside a one-key run, the settings are reloaded so that edits made on another screen
        // show here, and nothing starts automatically.
        if(!this.oneKeyTest) {
            this.authProp = TestManager.getWebAuthProp();
            this.usernameInput.setText(this.authProp.username);
            this.passwordInput.setText(this.authProp.password);
            return;
        }

        this.usernameInput.setText(this.authProp.username);
        this.passwordInput.setText(this.authProp.password);
        // In a one-key run, result code 512 is set on the host activity. With no rounds left and
        // Reload enabled, Reload is clicked; otherwise Start is clicked unless a run is already
        // going.
        this.getActivity().setResult(512);
        if(this.authProp.count.intValue() == 0 && this.reloadButton.isEnabled()) {
            this.reloadButton.performClick();
        }
        else if(!this.running) {
            this.startButton.performClick();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("testrunning", TestManager.testRunning);
        // Stores the rounds still to run; with a count of 10 and 4 used, it saves 6, which
        // onCreateView puts back as the count.
        bundle.putInt("remaid_count", this.authProp.count.intValue() - this.usedCount);
        bundle.putString("username", this.usernameInput.getText().toString());
        bundle.putString("password", this.passwordInput.getText().toString());
        bundle.putInt("scriptfileindex", this.scriptSpinner.getSelectedItemPosition());
        // When reporting is on, the results are written out and cleared here, so the list below is
        // saved only when reporting is off or nothing was collected.
        if(TestManager.isReportEnabled()) {
            if(!this.resultItems.isEmpty()) {
                Activity activity = this.getActivity();
                Toast.makeText(activity, TestManager.getReportDir(), Toast.LENGTH_LONG).show();
                String report = ReportTool.build(this.getActivity(), 7, this.resultItems);
                ReportLoader.save(TestManager.getReportDir(), "webauth", report);

                this.resultItems.clear();
            }
        }
        // Results not written to a report are kept for the recreated view.
        if(!this.resultItems.isEmpty()) {
            bundle.putSerializable("resultitem", new ArrayList(this.resultItems));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
