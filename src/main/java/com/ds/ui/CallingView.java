/*
 * Shows a grid of MakeCallResult entries that turns page by page, with a page indicator and a
 * title chosen by mode. setMode must run first, because it creates the adapter, layout manager and
 * page listener that most other methods use. A Handler on the creating thread drives two timers:
 * message 1 turns the page every 10 seconds, and message 0 removes one entry after dismissTime in
 * mode "2" or prepareTime in mode "1". When removals empty the list, the OnPlayHideListener is
 * told. Detaching clears every pending message, and reattaching schedules them again.
 */
package com.ds.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ds.launcher.db.R;
import com.ds.net.bean.shuaishou.MakeCallResult;
import com.ds.ui.adapter.CallingAdapter;
import com.ds.ui.adapter.IndicatorAdapter;
import com.ds.util.Logger;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;

import java.util.List;

public  class CallingView extends FrameLayout{

    private RecyclerView gridView;
    private TextView titleView;
    private RecyclerView indicatorView;
    private CallingAdapter callingAdapter;
    private IndicatorAdapter indicatorAdapter;
    View rootView;
    private PagerGridLayoutManager layoutManager;
    private OnPlayHideListener listener;
    /**
     * 3 * 60 * 1000 = 180000 ms; setDismissTime replaces it with seconds times 1000.
     */
    int dismissTime=3*60*1000;
    /**
     * 20 * 60 * 1000 = 1200000 ms, used for entries shown in mode "1".
     */
    int prepareTime=20*60*1000;
    /**
     * With 2 columns and 5 rows, each page holds 10 entries.
     */
    private int columnCount=2;
    private int rowCount=5;
    /**
     * currentPage is set by onPageSelect and pageCount by onPageSizeChanged; the page-turn message
     * reads both to decide whether to wrap.
     */
    private int currentPage;
    private int pageCount;
    private PagerGridLayoutManager.PageListener pageListener;
    private String mode;
    /**
     * Only setMode("1") or setTurnPage turns this on; setMode with another mode leaves it as it
     * was.
     */
    private boolean turnPage=false;

    private Typeface typeface;
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                if(msg.obj instanceof MakeCallResult){
                    // The entry may already be gone through takeResult, removeResult or addResult;
                    // then indexOf gives -1 and nothing is removed, but the empty check below
                    // still runs.
                    int position=callingAdapter.getData().indexOf(msg.obj);
                    if(position>=0) {
                        callingAdapter.remove(position);
                        callingAdapter.notifyDataSetChanged();
                    }
                    if(callingAdapter.getData().isEmpty()){
                        if(listener!=null)
                            listener.onPlayHide();
                    }
                }
            }else if(msg.what==1){
                // Rescheduling before the turnPage check keeps the 10-second tick going even while
                // paging is off, so setTurnPage(true) takes effect on the next tick.
                schedulePageTurn();
                if(!turnPage)
                    return;
                // Example: with pageCount 3 and currentPage 2, it scrolls back to page 0; on pages
                // 0 and 1 it moves to the next page.
                if((currentPage+1)==pageCount){
                    layoutManager.smoothScrollToPage(0);
                }else{
                    layoutManager.smoothNextPage();
                }
            }

        }
    };

    public CallingView(Context context) {
        super(context);
        initView(context);
    }

    private void cancelPageTurn() {
        handler.removeMessages(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null adapter means setMode has not run, so mode is also null and the loop below would
        // fail.
        if(callingAdapter==null)
            return;
        if(pageCount>1)
            schedulePageTurn();
        // Detaching removed all timers, so each entry now gets its full timeout again instead of
        // what was left.
        for(MakeCallResult item:callingAdapter.getData()){
            if(mode.equals("2")){
                scheduleRemoval(item,dismissTime);
            }else if(mode.equals("1")){
                scheduleRemoval(item,prepareTime);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears both page-turn and removal messages so none fire after the view leaves the
        // window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.calling_view, this);
        gridView = rootView.findViewById(R.id.grid_view);
        titleView = rootView.findViewById(R.id.tv_title);
        LinearLayout date_layout = rootView.findViewById(R.id.date_layout);
        indicatorView = rootView.findViewById(R.id.rl_indicator);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    private void schedulePageTurn() {
        // Keeps at most one pending page turn; each call restarts the 10-second countdown.
        handler.removeMessages(1);
        Message message=new Message();
        message.what=1;
        handler.sendMessageDelayed(message,10*1000);
    }

    public CallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CallingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * callingAdapter is created in setMode, so calling this earlier throws NullPointerException.
     */
    public List<MakeCallResult> getListData(){
        return callingAdapter.getData();
    }

    public void setMode(String mode) {
        this.mode=mode;
        // Mode "1" shows the gray production title and turns paging on; any other mode shows the
        // yellow meal title.
        if(mode.equals("1")){
            titleView.setText(getResources().getString(R.string.production));
            titleView.setTextColor(getResources().getColor(R.color.call_gray));
            turnPage=true;
        }else{
            titleView.setText(getResources().getString(R.string.meal));
            titleView.setTextColor(getResources().getColor(R.color.call_yellow));
         }
         // The title and the adapter share the same typeface loaded from assets.
         typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/HuakangYuantiW7.ttf");
        titleView.setTypeface(typeface);
        callingAdapter = new CallingAdapter(getContext(),mode,typeface);


        layoutManager = new PagerGridLayoutManager(
                rowCount,
                columnCount,
                1);

        gridView.setLayoutManager(layoutManager);
        indicatorAdapter=new IndicatorAdapter();
        indicatorView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        indicatorView.setAdapter(indicatorAdapter);
        new PagerGridSnapHelper().attachToRecyclerView(gridView);

        pageListener=new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSelect(int selected) {
                // The indicator highlight and currentPage both follow the selected page.
                indicatorAdapter.setSelectedIndex(selected);
                indicatorAdapter.notifyDataSetChanged();
                currentPage=selected;
            }

            @Override
            public void onPageSizeChanged(int pageSize) {
                //记录页码
                indicatorAdapter.setNewData(null);
                pageCount=pageSize;
                // The indicator is cleared and refilled with one item per page, indices 0 to
                // pageSize-1, only when there is more than one page, so a single page shows no
                // indicator and stops paging.
                if(pageSize>1){
                    schedulePageTurn();
                    for(int i=0;i<pageSize;i++){
                        indicatorAdapter.addData(i);
                    }
                }else{
                    cancelPageTurn();
                }
            }
        };
        layoutManager.setPageListener(pageListener);
        gridView.setAdapter(callingAdapter);
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * A null entry is ignored; an entry flagged isRemove is a request to delete its match; any
     * other entry is moved to, or inserted at, the front.
     */
    public void addResult(MakeCallResult callResult){
        if(callResult==null){
            return;
        }
        // A new or repeated call restarts the page-turn countdown so it stays on screen at least
        // 10 seconds before paging.
        if(!callResult.isRemove()){
            schedulePageTurn();
        }
        // Matching uses MakeCallResult.equals, and only the first match is handled before
        // returning.
        for(int i=0;i<callingAdapter.getData().size();i++){
            if(callResult.equals(callingAdapter.getItem(i))){
                if(callResult.isRemove()){
                    callingAdapter.remove(i);
                    if(callingAdapter.getData().isEmpty()){
                        if(listener!=null)
                            listener.onPlayHide();
                    }
                }else{
                    // A repeated call moves to position 0 and the grid jumps to the first page; no
                    // new removal timer is set, so its earlier timer stays in place.
                    layoutManager.scrollToPage(0);
                    callingAdapter.remove(i);
                    callingAdapter.addData(0,callResult);
                }
                callingAdapter.notifyDataSetChanged();
                return;
            }
        }
        // A removal request with no matching entry does nothing.
        if(callResult.isRemove()){
            return;
        }
        layoutManager.scrollToPage(0);
        callingAdapter.addData(0,callResult);
        callingAdapter.notifyDataSetChanged();
         // Only modes "1" and "2" schedule removal; mode "2" also scrolls back to the first page
         // if another page is showing.
         if(mode.equals("2")){
             scheduleRemoval(callResult,dismissTime);
            if(currentPage!=0)
                layoutManager.smoothScrollToPage(0);
        }else if(mode.equals("1")){
             scheduleRemoval(callResult,prepareTime);
         }
         }


    public MakeCallResult takeResult(String category,String number){
        // The probe is built from number then category and is matched through equals; if nothing
        // matches, the probe itself is returned.
        MakeCallResult callResult=new MakeCallResult(number,category);
        int i=callingAdapter.getData().indexOf(callResult);
        if(i>=0){
            callResult=callingAdapter.getItem(i);
            // Unlike addResult, this does not call the listener, and any pending removal message
            // is left to fire later, which may then report an empty list.
            callingAdapter.remove(i);
            callingAdapter.notifyDataSetChanged();
        }
        return callResult;
    }


    /**
     * 移除匹配的叫号，返回是否找到
     * @param category
     * @param number
     */
    public boolean removeResult(String category, String number) {
        // Same lookup as takeResult, but only reports whether a match was found and removed.
        MakeCallResult callResult=new MakeCallResult(number,category);
        int i=callingAdapter.getData().indexOf(callResult);
        if(i>=0){
            callingAdapter.remove(i);
            callingAdapter.notifyDataSetChanged();
        }
        return i>=0;
    }

    private void scheduleRemoval(MakeCallResult callResult,int time) {
        // Handler matches obj by reference, so this cancels an earlier timer for this same
        // instance only; an equal but separate instance keeps its own timer.
        handler.removeMessages(0,callResult);
        Message message=handler.obtainMessage(0,callResult);
        message.obj=callResult;
        handler.sendMessageDelayed(message,time);
    }

    public void setCallTimes(int callTimes){
        callingAdapter.setRepeatTimes(callTimes);
    }

    public void setDismissTime(int dismissTime){
        // Seconds to milliseconds, e.g. 180 becomes 180000; only timers scheduled after this call
        // use it.
        this.dismissTime=dismissTime*1000;
    }

    public void setOnPlayHideListener(OnPlayHideListener listener){
        this.listener=listener;
    }

    public void setPrepareTime(int prepareTime) {
        // Seconds to milliseconds, as in setDismissTime; timers already pending keep their old
        // delay.
        this.prepareTime=prepareTime*1000;
    }

    public void setTextColor(int color){
        titleView.setTextColor(color);
        callingAdapter.setTextColor(color);
    }

    public void setTurnPage(boolean turnPage) {
        this.turnPage =turnPage;
    }

    public interface OnPlayHideListener{
       void onPlayHide();
    }

    public void updateTextSize(int h, int w) {
        // Example: h=1000 and w=1000 with 5 rows and 2 columns give tHeight 129 and tWidth 380.
        int tHeight=(int)(0.72f*h/rowCount*0.9f);
        int tWidth=(int) (0.8f*w/columnCount*0.95);
        Logger.log("width="+w+",height="+h+"计算textHeight="+tHeight+",textWidth="+tWidth);
        TextPaint paint=new TextPaint();
        int size=tHeight;
        paint.setTextSize(size);
        // Shrinks by 2 until five eights fit tWidth; since the check is size>20 before each step,
        // an odd start such as 129 can end at 19.
        while(paint.measureText("88888")>tWidth&&size>20){
            size=size-2;
            paint.setTextSize(size);
        }
        Logger.log(paint.measureText("88888")+" setSize ="+size);

        // Before setMode there is no adapter, so the computed size is only logged.
        if(callingAdapter!=null){
            callingAdapter.setTextSize(size);
        }
    }

    public void setGridSize(int columnCount,int rowCount) {
        this.columnCount=columnCount;
        this.rowCount=rowCount;
        // A fresh layout manager with the new grid takes the same page listener, so page count and
        // indicator follow the new paging; updateTextSize reads these new counts.
        layoutManager = new PagerGridLayoutManager(
                this.rowCount,
                this.columnCount,
                1);
        gridView.setLayoutManager(layoutManager);
        layoutManager.setPageListener(pageListener);
    }

    /**
     * Makes the title visible.
     */
    public void showTitle(){
        titleView.setVisibility(VISIBLE);
    }
}
