/*
 * Search field component: the constructors read a placeholder from the EditFilter styleable, then
 * inflate ui_custom_edit_filter into this layout, bind its EditText and clear button with
 * ButterKnife and attach listeners. Each text change is forwarded to the optional
 * EditSearchOnListener and toggles the clear button, which shows only while there is text. The
 * optional HausRelativeLayout is used only to hide the keyboard on clear and on the send action.
 */
package dalnevan.com.haus.component.uicustom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;

public class EditFilter extends LinearLayout  {

    @BindView(R.id.edit_filter_clear_relative)
    protected RelativeLayout clearRelative;

    @BindView(R.id.edit_filter_search_text)
    protected EditText searchText;

    public HausRelativeLayout hausRelativeLayout;

    public EditSearchOnListener editSearchOnListener;

    /**
     * Hint text; null when the attribute is not set.
     */
    private String placeHolder;

    public EditFilter(Context context) {
        this(context,null);
    }

    public EditFilter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EditFilter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupAttributes(attrs);
    }

    /**
     * Reads index 0 of the styleable, then calls init, so the placeholder is known before the hint
     * is applied. The TypedArray is recycled in finally even if reading throws.
     */
    private void setupAttributes(AttributeSet attributeSet){
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attributeSet,R.styleable.EditFilter,0,0);
        try{
            placeHolder = typedArray.getString(0);

        }finally {
            typedArray.recycle();
        }
        init();
    }

    /**
     * A null layout keeps any previously set one instead of clearing it.
     */
    public void setEditSearchOnListener(EditSearchOnListener editSearchOnListener, HausRelativeLayout hausRelativeLayout){
        this.editSearchOnListener = editSearchOnListener;
        if(hausRelativeLayout != null) {
            this.hausRelativeLayout = hausRelativeLayout;
        }
    }

    public void setPlaceHolder(String placeHolder){
        this.placeHolder = placeHolder;
        // The layout is inflated only once; the hint is updated on the existing field.
        if(placeHolder != null && searchText != null) {
            searchText.setHint(placeHolder);
        }
    }

    /**
     * In the layout editor nothing is inflated or bound, so searchText and clearRelative stay null
     * there.
     */
    private void init(){
        if(!isInEditMode()) {
            LayoutInflater.from(getContext()).inflate(R.layout.ui_custom_edit_filter, this, true);
            ButterKnife.bind(this);
            if(placeHolder != null) {
                searchText.setHint(placeHolder);
            }
            setupListeners();
        }
    }

    /**
     * Clearing the text already fires the watcher, which reports the empty text and hides the
     * clear button; the listener then gets an empty string again from this call.
     */
    public void clearMessage(){
        searchText.getText().clear();
        if(editSearchOnListener != null){
            editSearchOnListener.OnTextChanged("");
        }
    }

    private void setupListeners(){
        clearRelative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Hides the keyboard first, then empties the field; clearMessage repeats the
                    // clear and notifies the listener.
                    if(hausRelativeLayout != null) {
                        hausRelativeLayout.hideKeyboard();
                    }
                    searchText.getText().clear();
                    clearRelative.setVisibility(GONE);
                    clearMessage();
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(editSearchOnListener != null){
                    editSearchOnListener.OnTextChanged(charSequence.toString());
                }
                // Visibility follows the field's current length, e.g. deleting the last character
                // hides the button.
                if(searchText.getText().length() > 0){
                    clearRelative.setVisibility(VISIBLE);
                } else{
                    clearRelative.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is consumed; other actions return false so the default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(hausRelativeLayout != null) {
                        hausRelativeLayout.hideKeyboard();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Setting text fires the watcher, so the listener and the clear button update as if the text
     * were typed.
     */
    public void setText(String word){
        searchText.setText(word);
    }

    public interface EditSearchOnListener{
        void OnTextChanged(String text);
    }
}
