/*
 * Lets the user set up a time-lapse run on a Holder device and drive it from this screen.
 * setDevice must run before onCreateView, because onCreateView reads the holder's angle and run
 * time. Four pickers feed fpsChange, intervalChange, totalChange and delayChange. These share the
 * fps, intTime, totalTime, delayTime and takeCountNum fields and push a per-shot angle to the
 * holder. The left and right buttons start a step move and post an EventBus message, and the play
 * button toggles pause. EventBus messages received while attached move the progress ring from the
 * holder's current point.
 */
package com.solvidex.yconion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvidex.base.BaseFragment;
import com.solvidex.base.MyApplication;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.view.IntPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 延时摄影界面片段
 * */
public class DelayTakeFragmentHolder extends BaseFragment{

    //文本框和选择框
    private IntPicker fpsPicker,intPicker,totalPicker,delayPicker;
    private ImageView playImage,leftImage,rightImage;
    /**
     * The ring shows the holder position divided by 19600 with integer division, both at view
     * creation and on each position message.
     */
    private CircleProgress circleProgress;
    private TextView takeCount;
    private TextView restBtn,currentState;

    //设定的参数
    private int intTime,fps,totalTime,delayTime,takeCountNum;
    //播放标志
    private boolean isPlay = false;

    //现数据实体（通信接口）
    private DelayBean delayBean= new DelayBean();
    //holder引用
    private Holder holder;
    //预计每次拍多大的角度
    private int setAngle,setTime;


    /**
     * Returns the bean that setDevice fills and fpsChange updates. Picker changes to total,
     * interval and delay are not written into it.
     */
    public DelayBean getDelayBean(){
        return delayBean;
    }

    /**
     * Seeds the bean from the holder, with take count set to frame rate times run time. For
     * example, an fps value of 2 and a run time of 30 give 60.
     */
    public void setDevice(Holder holder) {
        this.holder = holder;

        //以下设置下列的参数
        delayBean.setFps(holder.getFpsValue());
        delayBean.setName(MyApplication.getContext().getString(R.string.delay_create_noname));

        delayBean.setInterval(this.holder.getDelayTime());
        delayBean.setDelay(this.holder.getPauseTime());
        delayBean.setTotal(this.holder.getRunTime());
        delayBean.setTakeCount(this.holder.getFpsValue()* this.holder.getRunTime());
    }
   //接受EventBus通知
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registration here pairs with unregister in onDetach, so messages reach only an attached
        // fragment.
        EventBus.getDefault().register(this);
    }

    /*
    *  从EventBus订阅者列表中移除本fragment.
    * */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message)
    {

        Log.e("DelayTakeHolder","messageCode = "+message.getCode());
        // Only the current-position event is handled; other codes are just logged.
        if(message.getCode() == EventBusMessage.EVENT_HOLDER_GETCURRENT){
            // A run flag of 0 clears isPlay, so the next play press takes the play branch and
            // sends pauseFlag 0.
            if(holder.getRunFlag()==0){
                isPlay = false;
            }
            // The magnitude of the position is used, so direction does not matter. For example,
            // -39200 becomes 39200, and 39200/19600 gives 2; any magnitude below 19600 gives 0.
            int curPoint = holder.getCurPoint();
            if( curPoint>0)
            {
                circleProgress.setProgressValue(curPoint/19600);
            }else
            {
                curPoint = -curPoint;
                circleProgress.setProgressValue(curPoint/19600);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so it gets no layout params from the container.
        View view = inflater.inflate(R.layout.activity_delay_holder,null);

        //预计每次拍多大的角度
        setAngle = holder.getAngle();
        // Holder reads happen here, so holder must already be set through setDevice.
        setTime= holder.getRunTime();

        //初始化参数
        //帧率（帧率：每固定时间多少张）
        fps = 0;
        // With every value at zero, takeCountNum stays 0, and no setParameter call goes out until
        // both fps and total time are nonzero.
        intTime = 0;
        totalTime = 0;
        delayTime = 0;



        //拍摄总张数
        takeCountNum = 0;

        //选择轮和进度控件
        fpsPicker = view.findViewById(R.id.fre_picker);
        intPicker = view.findViewById(R.id.int_time_picker);
        totalPicker = view.findViewById(R.id.total_sec_picker);
        delayPicker = view.findViewById(R.id.delay_time_picker);

        circleProgress = view.findViewById(R.id.circle_progress);
        //文本框
        takeCount = view.findViewById(R.id.take_count_label);

        //复位按钮
        restBtn = view.findViewById(R.id.reset_txt);
        //左右移动  播放按钮
        leftImage=view.findViewById(R.id.left_img);
        rightImage=view.findViewById(R.id.right_img);
        playImage=view.findViewById(R.id.play_img);

       // Each picker starts at 0 to match the zeroed fields.
       fpsPicker.setSelectedMinute(0);
       intPicker.setSelectedMinute(0);
        totalPicker.setSelectedMinute(0);
        delayPicker.setSelectedMinute(0);

        // 绑定点击或滑动事件，有异步回调
        fpsPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                fpsChange(minute);
            }
        });
        // 绑定点击或滑动事件，有异步回调
        intPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                intervalChange(minute);
            }
        });
        // 绑定点击或滑动事件，有异步回调
        totalPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                totalChange(minute);
            }
        });
        // 绑定点击或滑动事件，有异步回调
        delayPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                delayChange(minute);
            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPlay = true;




                // A move of -setAngle is sent only when the holder sits within 100 of zero,
                // strictly. Otherwise a step with angle 0 is sent, so a second move is not stacked
                // from an offset position.
                if(holder.getCurPoint()>-100 && holder.getCurPoint()<100)
                {
                    holder.setStep(1,1,-setAngle,20000,200,10000,200);
                }else{
                    holder.setStep(1,1,0,20000,200,10000,200);
                }
                playImage.setImageResource(R.mipmap.pgl_bf);
                leftImage.setImageResource(R.mipmap.pgl_shun1);
                rightImage.setImageResource(R.mipmap.pgl_ni1);
                // Left posts the SHUN code with 1L, and right posts the NI code with 2L.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_SHUN,1L));
                Log.e("VideoFraHolder", "left angle:"+(-setAngle));
                Log.e("VideoFraHolder", "curPoint:"+holder.getCurPoint());
            }
        });

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPlay is set true, so the next play press flips it to false and pauses.
                isPlay = true;



                if(holder.getCurPoint()>-100 && holder.getCurPoint()<100)
                {
                    // Mirrors the left button with a positive setAngle.
                    holder.setStep(1,1,setAngle,20000,200,10000,200);
                }else{
                    holder.setStep(1,1,0,20000,200,10000,200);
                }
                playImage.setImageResource(R.mipmap.pgl_bf);
                leftImage.setImageResource(R.mipmap.pgl_shun2);
                rightImage.setImageResource(R.mipmap.pgl_ni2);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_NI,2L));
                Log.e("VideoFraHolder", "right angle:"+setAngle);
                Log.e("VideoFraHolder", "curPoint:"+holder.getCurPoint());

            }
        });

           playImage.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The flag is flipped first, so pauseFlag reflects the new state: 0 when playback has
                   // just started.
                   isPlay= !isPlay;
                   int pauseFlag=1;//0为播放，1为暂停
                   if(isPlay)
                   {
                       pauseFlag =0;
                       playImage.setImageResource(R.mipmap.pgl_bf);
                   }else
                   {
                       playImage.setImageResource(R.mipmap.pgl_stop);
                   }

                   // Sends 0 to resume or 1 to pause, matching the image just shown.
                   holder.pause(pauseFlag);

               }
           });

        // The starting ring value is the angle's magnitude, using the same integer division by
        // 19600.
        circleProgress.setProgressValue(Math.abs(holder.getAngle())/19600);
        return view;
    }




    /**
     *
     * 变换延迟时间
     * */
    private void delayChange(int minute){
        // Only the delay changes, and the count label is refreshed from the current total and fps.
        delayTime = minute;
        takeCount.setText(""+totalTime* fps);
        if(takeCountNum != 0) {
            // The per-shot angle is the magnitude of setAngle divided by the shot count, using
            // integer division. For example, an angle of -90 with 60 shots gives 1, and 100 shots
            // gives 0. The guard skips the call while the count is 0, which avoids dividing by
            // zero.
            holder.setParameter(Math.abs(setAngle) / takeCountNum, intTime, delayTime);
        }
    }


    /**
     *
     * 变换总时长
     * */
    private void totalChange(int minute){
        totalTime = minute;
        takeCount.setText(""+totalTime* fps);
        // Shot count is total time times fps. For example, a total of 10 at an fps of 3 gives 30
        // shots.
        takeCountNum = totalTime* fps;
        if(takeCountNum != 0) {
            holder.setParameter(Math.abs(setAngle) / takeCountNum, intTime, delayTime);
        }

    }
    /**
     *
     * 变换间隔时间
     * */
    private void intervalChange(int minute){
        // The interval does not enter the shot count, so takeCountNum is reused as is.
        intTime = minute;
        if(takeCountNum != 0) {
            holder.setParameter(Math.abs(setAngle) / takeCountNum, intTime, delayTime);
        }
    }
    /**
     *
     * 变换帧率
     * */
    private void fpsChange(int minute){
        fps=minute;
        // Only the fps value is copied into the bean by the picker handlers.
        delayBean.setFps(fps);
        takeCount.setText(""+totalTime* fps);
        takeCountNum = totalTime* fps;
        if(takeCountNum != 0) {
            holder.setParameter(Math.abs(setAngle) / takeCountNum, intTime, delayTime);
        }
    }



}
