package com.ixroto.zixuebao.customview;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroto.zixuebao.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 录制语音提交对话框
 */
public class RecordDialog extends Dialog {

    Context context;

    // 监听事件
    OnRecordListener recordListener;
    /** 录音音频输出文件 */
    private volatile File mAudioFile;
    /** 录音开始时间 */
    private long startTime;
    /** 录音结束时间 */
    private long endTime;
    /** 录音对象 */
    private MediaRecorder mMediaRecorder;
    private ImageView recordopera;
    private TextView recordtime;
    private boolean isRecording = false;
    private boolean isDone = false;
    /** 录音存放文件夹 */
    private String mFilePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/audio/";
    /** 单一的线程实例来执行你的任务 */
    private ExecutorService mExecutorService;
    /**
     * A Java Thread can be started only once, so every recording after the first resumes this same
     * thread instead of starting it again.
     */
    private MyThread thread = new MyThread();
    /**
     * Elapsed seconds shown on screen. Changed only on the handler's thread and reset to 0 by
     * startRecord.
     */
    private int elapsedSeconds = 0;
    /**
     * Bound to the thread that builds the dialog, normally the main thread, so recordtime is
     * updated there. Message 1 is one timer tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Shows the count before incrementing, so the first tick after a start displays
                // 00:00, the next 00:01.
                recordtime.setText(getTimerShow(elapsedSeconds++));
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Run on the handler's thread when the recorder could not start or stop: the dialog goes back
     * to idle with nothing to save.
     */
    private final Runnable failed = new Runnable() {
        @Override
        public void run() {
            isRecording = false;
            isDone = false;
            thread.pauseThread();
            recordopera.setImageResource(R.drawable.icon_play_start);
            Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
        }
    };

    public RecordDialog(Context context, OnRecordListener confirmListener) {
        super(context, R.style.loadingDialog);
        this.context = context;
        this.recordListener = confirmListener;
        // One worker thread, so recorder setups and stops run one at a time in the order they
        // were submitted. After dismiss shuts it down, further submits are rejected and the
        // dialog cannot record again.
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = View.inflate(context, R.layout.dialog_record, null);
        setContentView(v);
        // Unlike the other dialogs, back and outside taps close this one, and dismiss still shuts
        // down the worker.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        recordopera = (ImageView) v.findViewById(R.id.iv_record_opera);
        recordtime = (TextView) v.findViewById(R.id.tv_record_time);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.iv_record_opera:
                        // Each tap on the record button alternates between start and stop.
                        isRecording = isRecording ? false : true;
                        if (isRecording) {
                            recordopera.setImageResource(R.drawable.icon_play_puse);
                            startRecord();
                        } else {
                            recordopera.setImageResource(R.drawable.icon_play_start);
                            // Marks that a finished recording exists, which Save requires.
                            isDone = true;
                            stopRecord();
                        }
                        break;
                    case R.id.iv_record_save:
                        if (isRecording) {
                            Toast.makeText(context, "正在录音中", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (isDone==false) {
                            Toast.makeText(context, "未录音", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            if (recordListener != null) {
                                recordListener.onCommentConfirm(mAudioFile
                                        .getPath());
                            }
                            dismiss();
                        }
                        break;
                    case R.id.iv_record_reset:
                        if (isRecording) {
                            Toast.makeText(context, "正在录音中", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // Reset clears only the flag and the display. The file stays on disk,
                            // and the next start writes a new file.
                            isDone=false;
                            recordtime.setText("00:00");
                        }
                        break;
                }

            }
        };

        recordopera.setOnClickListener(listener);
        v.findViewById(R.id.iv_record_save).setOnClickListener(listener);
        v.findViewById(R.id.iv_record_reset).setOnClickListener(listener);

    }

    /**
     * 录音开始
     */
    private void startRecord() {
        elapsedSeconds = 0;
        recordtime.setText("00:00");
        // The first start launches the timer thread. Later starts wake it from its paused state.
        if (thread.pause) {
            thread.resumeThread();
        } else {
            thread.start();
        }
        // Recorder setup runs off the UI thread. Releasing first keeps at most one MediaRecorder
        // holding the microphone.
        mExecutorService.submit(new Runnable() { // 在单独的线程中操作录音
            @Override
            public void run() {
                releaseRecorder(); // 释放已经存在实例，保障单例录音
                recordOperation();
            }
        });
    }

    /**
     * 录音时的操作
     */
    private void recordOperation() {
        // 创建录制者
        mMediaRecorder = new MediaRecorder();
        // 创建输出文件
        mAudioFile = new File(mFilePath + System.currentTimeMillis() + ".wav");
        // Creates the audio folder if needed. The millisecond timestamp in the name keeps each
        // recording's file distinct.
        mAudioFile.getParentFile().mkdirs();
        try {
            mAudioFile.createNewFile(); // 创建文件

            // 配置mMediaRecorder相应参数
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置录音的声音来源
            // MPEG-4 container with AAC audio at 44100 Hz and 96000 bit/s.
            mMediaRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 设置录制的音频输出格式
            mMediaRecorder.setAudioSamplingRate(44100); // 设置录制的音频采样率
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 设置录制的音频编码格式
            mMediaRecorder.setAudioEncodingBitRate(96000);
            mMediaRecorder.setOutputFile(mAudioFile.getAbsolutePath()); // 指定录制的音频输出文件

            // 开始录制
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // 记录开始录音时间
            startTime = System.currentTimeMillis();

        } catch (Exception e) {
            // A setup failure (microphone busy, no permission, no folder) frees the recorder and
            // puts the dialog back to idle.
            e.printStackTrace();
            releaseRecorder();
            handler.post(failed);
        }
    }

    /**
     * 录音结束
     */
    private void stopRecord() {
        // 结束当前录音
        thread.pauseThread();
        // The recorder is stopped on the worker, after its setup, so only that thread uses it.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    // No recorder after a failed setup, or one stopped before it took any sound.
                    e.printStackTrace();
                    handler.post(failed);
                }
                // 记录录音结束时间
                endTime = System.currentTimeMillis();
                // 获取当前录音时长
                int length = (int) ((endTime - startTime) / 1000);
                if (length >= 3) {

                }
                // Releasing after stop frees the microphone for the next recording.
                releaseRecorder();
            }
        });
    }

    /**
     * 释放mediaRecorder实例
     */
    private void releaseRecorder() {
        if (null != mMediaRecorder) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closing with back or an outside tap while recording stops and frees the recorder.
        if (isRecording) {
            isRecording = false;
            stopRecord();
        }
        // Ends the timer thread, paused or not.
        thread.interrupt();
        // 取消任务提交
        if (null != mExecutorService) {
            // shutdown still runs the queued stop, then rejects further submits.
            mExecutorService.shutdown();
        }
    }

    /**
     * Timer thread. It posts one tick per second and blocks on lock while paused.
     */
    private class MyThread extends Thread {

        private final Object lock = new Object();
        private volatile boolean pause = false;

        /**
         * 调用这个方法实现暂停线程
         */
        void pauseThread() {
            pause = true;
        }

        /**
         * 调用这个方法实现恢复线程的运行
         */
        void resumeThread() {
            // The flag is cleared under the lock before notifying, so the woken loop does not
            // block again at once, and a loop about to wait sees it and does not wait.
            synchronized (lock) {
                pause = false;
                lock.notifyAll();
            }
        }

        /**
         * 暂停时阻塞线程，直到被恢复
         */
        void onPause() {
            synchronized (lock) {
                try {
                    // Waits only while still paused, so a resume just before is not lost.
                    if (pause) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    // dismiss interrupts: the flag is kept so the loop ends.
                    interrupt();
                }
            }
        }

        @Override
        public void run() {
            super.run();
            try {
                while (!isInterrupted()) {
                    if (pause) {
                        onPause();
                        // Re-checks the flag after waking so that a fresh pause is honoured.
                        continue;
                    }
                    try {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt during the one-second sleep ends the thread for good. It
                        // cannot be started again.
                        break;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats seconds as mm:ss. For example, 75 gives "01:15" and 605 gives "10:05". Past 99
     * minutes more digits appear, so 6000 gives "100:00".
     */
    private String getTimerShow(int inSecond) {
        int minutes = inSecond / 60;
        int seconds = 0;
        if (inSecond % 60 != 0)
            seconds = inSecond % 60;
        String timerShow = "";
        if (minutes < 10)
            timerShow = "0" + minutes + ":";
        else
            timerShow = "" + minutes + ":";

        if (seconds < 10)
            timerShow += "0" + seconds;
        else
            timerShow += "" + seconds;

        return timerShow;

    }

    /**
     * 录音完成监听
     */
    public interface OnRecordListener {
        void onCommentConfirm(String recordPathUrl);
    }

}
