/*
 * Wraps a text field, a search icon and a clear icon into one search bar and reports queries
 * through OnSearchListener. In input-search mode, the text watcher sends the full text on each
 * change. Otherwise the Enter key, the search icon and search() send it. The clear icon is shown
 * only while there is text, and clearing empties the field. Focus changes and clicks on the field
 * are forwarded to listeners the caller sets.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdarix.uhome.oven.R;

/**
 * Search bar with two modes. While mSupportInputSearch is true (the default), every text change
 * searches. When false, only Enter, the search icon or search() do.
 */
public class SearchbarLayout extends RelativeLayout {
    public interface OnSearchListener
    {
    	public void onSearch(String query);
    }
	private boolean mSupportInputSearch = true;
	private EditText mInput;
    private ImageView mSearch;
    private ImageView mCancel;
    private OnSearchListener mSearchListener;
    private View.OnClickListener mOnCancelListener;
    private View.OnClickListener mOnSearchEditClickListener;
	public SearchbarLayout(Context context){
		super(context);
        getViews();
	}
    public SearchbarLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        getViews();
    }
    public SearchbarLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        getViews();
    }
    private void getViews(){
        // Inflates the bar layout with this view as parent, so the child views can be found right
        // after.
        inflate(getContext(), R.layout.widget_search_bar, this);
        mInput = (EditText) findViewById(R.id.widget_searchbar_input);
        mSearch = (ImageView) findViewById(R.id.widget_searchbar_search);
        mCancel = (ImageView)findViewById(R.id.widget_searchbar_cancel);
        mCancel.setVisibility(View.INVISIBLE);
        mInput.clearFocus();
        mInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Visibility follows the text length, so typing shows the clear icon and deleting
               // the last character hides it.
               if(s != null && s.length() > 0)
               {
            	   mCancel.setVisibility(View.VISIBLE);
               }
               else
               {
            	   mCancel.setVisibility(View.INVISIBLE);
               }
               if(mSearchListener != null && mSupportInputSearch)
               {
            	   // This also fires for text set in code, so setSearchText, clearSearchText and
            	   // the clear icon all cause a search in this mode. Clearing sends an empty
            	   // query.
            	   mSearchListener.onSearch(s.toString());
               }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        mInput.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {
                // Only the key-down of Enter is handled, so one press searches once and not again
                // on key-up.
                if(event.getAction() == KeyEvent.ACTION_DOWN 
                        && keycode == KeyEvent.KEYCODE_ENTER)
                {
                    if(mSearchListener != null && !mSupportInputSearch)
                    {
                        mSearchListener.onSearch(mInput.getText().toString());
                    }
                }
                // Returning false leaves the key event unconsumed, so the field's default Enter
                // handling still runs.
                return false;
            }
        });
        mInput.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mOnSearchEditClickListener != null)
                {
                    mOnSearchEditClickListener.onClick(v);
                }
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mSearchListener != null && !mSupportInputSearch)
                {
                    mSearchListener.onSearch(mInput.getText().toString());
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mOnCancelListener != null)
                {
                    mOnCancelListener.onClick(v);
                }
                // Setting the text to empty runs the text watcher, which hides the icon too. The
                // explicit hide keeps it hidden even when the text was already empty.
                mInput.setText("");
                mCancel.setVisibility(View.INVISIBLE);
            }
        });
   
    }
    public String getSearchText()
    {
    	return mInput.getText().toString();
    }
    public void setOnSearchListener(OnSearchListener listener)
    {
    	mSearchListener = listener;
    }
    public void setOnCancelListener(View.OnClickListener listener)
    {
        mOnCancelListener = listener;
    }
    public void setOnSearchEditClickListener(View.OnClickListener listener)
    {
        mOnSearchEditClickListener = listener;
    }
    public void setSearchHint(String hint)
    {
    	mInput.setHint(hint);
    }
    public void setSupportInputSearch(boolean enabled)
    {
    	mSupportInputSearch = enabled;
    }
    /**
     * Focus listeners go to the text field instead of this layout, because the field is what takes
     * focus.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener)
    {
        mInput.setOnFocusChangeListener(listener);
    }
    /**
     * 如果当前没有响应输入自动搜索，则手动触发搜索
     */
    public void search()
    {
    	if(mSearchListener != null && !mSupportInputSearch)
    	{
    		mSearchListener.onSearch(mInput.getText().toString());
    	}
    }
    public void setSearchText(String text)
    {
    	// A null text leaves the field unchanged. An empty string still shows the clear icon here,
    	// but the text watcher hides it again.
    	if(null != text)
    	{
    		mInput.setText(text);
    		mCancel.setVisibility(View.VISIBLE);
    	}
    }
    
    public void clearSearchText()
    {
    	mInput.setText("");
    	mCancel.setVisibility(View.INVISIBLE);
    }
}
