/*
 * Shows a dialog whose title, body, up to three buttons and optional text field are set by keys in
 * an options Bundle. The Bundle comes from setArguments, or from the saved state after recreation,
 * and setupViews reads it once the bound views exist. Listeners are supplied through chainable
 * setters before showing. The positive one is read when tapped, while the negative and neutral
 * ones are attached at setup, and the negative one also runs on dismissal. A numeric field can be
 * capped at a maximum value.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solnero.androidpdfxunjie.Log.LogHelper;
import cn.solnero.androidpdfxunjie.R;

import unnamed.AppUtils;

public class XiaoDialogFragment extends BaseDialogFragment {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.right_btn)
    TextView rightBtn;

    @BindView(R.id.left_btn)
    TextView leftBtn;

    @BindView(R.id.neutralButton)
    TextView neutralBtn;

    @BindView(R.id.edit_text)
    EditText editText;

    @BindView(R.id.content)
    TextView content;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener neutralListener;
    /**
     * Options read by setupViews; starts empty so a dialog shown without arguments keeps the
     * layout's defaults, and is replaced by setArguments or by the saved state.
     */
    private Bundle args = new Bundle();

    /**
     * Kept so dismissDialog can detach the cap watcher; stays null unless a numeric field with a
     * non-zero max_page was set up.
     */
    private TextWatcher textWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_number, container, false);
        // Binding fills the view fields used below; until then getInputText returns null.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the saved state holds the options onSaveInstanceState wrote into it.
        if (savedInstanceState!= null){
            args = savedInstanceState;
        }
        setupViews();
    }

    private void setupViews(){
        // From Lollipop the theme-aware getDrawable overload is used, on Jelly Bean to KitKat the
        // older one; below Jelly Bean setBackground is not available, so the buttons keep the
        // layout's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            neutralBtn.setBackground(getResources().getDrawable(R.drawable.btn_background_1,null));
            leftBtn.setBackground(getResources().getDrawable(R.drawable.btn_background_1,null));
            rightBtn.setBackground(getResources().getDrawable(R.drawable.btn_background_1, null));
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                neutralBtn.setBackground(getResources().getDrawable(R.drawable.btn_background));
                leftBtn.setBackground(getResources().getDrawable(R.drawable.btn_background));
                rightBtn.setBackground(getResources().getDrawable(R.drawable.btn_background));
            }
        }
        String titleText = args.getString("title");
        // An empty or missing title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(titleText)){
            title.setText(titleText);
        }
        String contentText = args.getString("content");
        // The body is made visible only when text is given.
        if (!TextUtils.isEmpty(contentText)){
            content.setText(contentText);
            content.setVisibility(View.VISIBLE);
        }

        String positiveText = args.getString("positiveButton");
        if (!TextUtils.isEmpty(positiveText)){
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(positiveText);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a text field shown and the positive flag unset, an empty field makes
                    // the tap do nothing; setting the positive flag allows confirming with empty
                    // input. positiveListener is read at tap time, so it has to be set before a
                    // tap.
                    if (args.getBoolean("showEditText",false) && !args.getBoolean("positive",false) && TextUtils.isEmpty(getInputText())){
                        return;
                    }
                    AppUtils.hideKeyboard(editText);
                    positiveListener.onClick(v);
                }
            });
        }

        String negativeText = args.getString("negativeButton");
        if (!TextUtils.isEmpty(negativeText)){
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(negativeText);
            // Passes the listener held right now, so a negative or neutral listener set after the
            // views are set up does not reach the button.
            leftBtn.setOnClickListener(negativeListener);
        }
        String neutralText = args.getString("neutralButton");
        if (!TextUtils.isEmpty(neutralText)){
            neutralBtn.setVisibility(View.VISIBLE);
            neutralBtn.setText(neutralText);
            neutralBtn.setOnClickListener(neutralListener);
        }

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogHelper.info(" dialog fragment focusChange has Focus = "+hasFocus);
            }
        });
        if (args.getBoolean("showEditText",false)){
            // The input type falls back to plain text when the key is absent.
            int type = args.getInt("editTextType",InputType.TYPE_CLASS_TEXT);
            editText.setVisibility(View.VISIBLE);
            editText.setInputType(type);
            editText.requestFocus();

            // A max_page of 0, or none at all, means no cap; the cap applies only when the type is
            // exactly TYPE_CLASS_NUMBER.
            final int maxPage = args.getInt("max_page",0);
            if (maxPage != 0 ){
                if (type == InputType.TYPE_CLASS_NUMBER){
                    textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            LogHelper.info(" before text changed === "+ s);
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (TextUtils.isEmpty(s)) {
                                return ;
                            }
                            // count is 0 for pure deletions, which can only lower the number, so
                            // they are not checked.
                            if (count==0){
                                return ;
                            }
                            // Digit input keeps this numeric; read as a double, any number of
                            // digits compares with maxPage.
                            final double num = Double.parseDouble(s.toString());
                            // Example: with maxPage 120, typing the 5 of 125 gives 125 > 120, so
                            // the text becomes 120 and the cursor moves to the end; setText fires
                            // this method again with 120, which passes.
                            if (num > maxPage){
                                editText.setText(String.valueOf(maxPage));
                                editText.setSelection(editText.getText().length());
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    };
                    editText.addTextChangedListener(textWatcher);
                }
            }
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    LogHelper.info(" id = "+actionId + " == " + EditorInfo.IME_ACTION_GO + " === " + EditorInfo.IME_ACTION_DONE);
                    // Only the Done action confirms, under the same empty-input rule as the
                    // positive button; returning false for other actions leaves them to the
                    // keyboard's default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE && (args.getBoolean("positive",false) || !TextUtils.isEmpty(getInputText()))){
                        handled = true;
                        AppUtils.hideKeyboard(v);
                        if (positiveListener != null){
                            // Here the EditText, not a button, is passed as the clicked view.
                            positiveListener.onClick(editText);
                        }
                    }
                    return handled;
                }
            });
            final String hint = args.getString("editTextHint");
            if (!TextUtils.isEmpty(hint)){
                editText.setHint(hint);
            }
        }
        // Every dismissal, including one after a positive tap, reports to the negative listener
        // with leftBtn as the view; without a negative listener nothing happens.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (negativeListener == null){
                    return;
                }
                negativeListener.onClick(leftBtn);
            }
        });
    }

    public XiaoDialogFragment setPositiveListener(View.OnClickListener listener){
        positiveListener = listener;
        return this;
    }

    public XiaoDialogFragment setNegativeListener(View.OnClickListener listener){
        negativeListener = listener;
        return this;
    }

    public XiaoDialogFragment setNeutralListener(View.OnClickListener listener){
        neutralListener = listener;
        return this;
    }

    /**
     * Returns this so a caller can keep the instance for getInputText or dismissDialog.
     */
    public XiaoDialogFragment showDialog(FragmentManager supportFragmentManager, String tag){
        show(supportFragmentManager,tag);
        return this;
    }

    /**
     * Null while the views are not bound, that is before onCreateView or after unbinding.
     */
    public String getInputText(){
        if (editText != null){
            return editText.getText().toString();
        }
        return null;
    }

    /**
     * Hides the keyboard and detaches the cap watcher before dismissing, so the watcher no longer
     * runs on this field.
     */
    public void dismissDialog(){
        if (editText != null){
            AppUtils.hideKeyboard(editText);
            if (textWatcher != null){
                editText.removeTextChangedListener(textWatcher);
            }
        }
        dismiss();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Keeps the same Bundle object as the options, so later changes the caller makes to it
        // show up when setupViews runs.
        this.args = args;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The options go into the saved state too, so they come back on recreation; the
        // superclass then writes its own keys afresh.
        bundle.putAll(args);
        super.onSaveInstanceState(bundle);
    }
}
