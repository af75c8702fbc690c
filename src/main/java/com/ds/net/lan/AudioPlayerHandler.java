/*
 * Plays PCM audio by queuing byte arrays from callers and writing them to a streaming AudioTrack
 * on its own worker thread. The constructor builds the track at 11025 Hz, stereo, 16-bit, takes
 * the semaphore's only permit and starts the thread. onPlaying appends a buffer and adds a permit,
 * and the thread drains the queue, blocking on the semaphore whenever the queue is empty. prepare
 * and stop start and halt playback through track, while release nulls track and lets the thread
 * leave its loop and free playTrack.
 */
package com.ds.net.lan;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

/**
 * AudioTrack 音频播放辅助类
 */

public class AudioPlayerHandler implements Runnable {
    /**
     * AudioTrack 负责音频播放
     */
    private AudioTrack track = null;
    /**
     * The same track, kept for the player thread, which alone releases it.
     */
    private final AudioTrack playTrack;
    //当前是否正在播放
    private boolean isPlaying = false;
    //采样率
    private int frequence = 11025;
    //通道数（立体声）
    private int channelInConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
    //量化精度
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    //音频缓冲区大小
    private int bufferSize = -1;

    //缓冲字节队列，播放内容缓存在这里
    private LinkedBlockingDeque<Object> dataQueue = new LinkedBlockingDeque<>();
    /**
     * Starts with one permit, which the constructor takes, so the worker's first acquire on an
     * empty queue waits until onPlaying or release adds one.
     */
    private Semaphore semaphore = new Semaphore(1);

    //是否释放资源
    private volatile boolean release = false;


    public AudioPlayerHandler() {
        //根据定义好的几个配置，来获取合适的缓冲大小
        bufferSize = AudioTrack.getMinBufferSize(frequence,
                channelInConfig, audioEncoding);
        //实例化 AudioTrack 参数 含义 ：STREAM_MUSIC 播放的音频数据类型、11025 采样频率、
        // 立体声输出、
        //ENCODING_PCM_16BIT 量化精度 、
        //bufferSize 数组大小，minBufferSize获取到了
        //AudioTrack.MODE_STREAM 数据的加载模式,STREAM是一边播放一遍写，STATIC是一次性写
        track = new AudioTrack(AudioManager.STREAM_MUSIC, frequence,
                channelInConfig, audioEncoding, bufferSize, AudioTrack.MODE_STREAM);
        track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
        playTrack = track;


        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new Thread(this).start();
    }

    /*
* 判断当前设备是否支持回声消除
*/
    @SuppressLint("NewApi")
    private static boolean isAECAailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    public synchronized void onPlaying(final byte[] buffer, final int start, int readBytes) {
        // A value of -2 is AudioTrack.ERROR_BAD_VALUE from getMinBufferSize, and in that case
        // buffers are dropped instead of queued.
        if (-2 == bufferSize) {
            return;
        }
        try {
            // start and readBytes are not used; the whole array is queued and later written in
            // full.
            dataQueue.putLast(buffer);
            semaphore.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    public void prepare() {
        if (track != null && !isPlaying) {
            track.play();
            isPlaying = true;

        }

    }

    public void release() {
        release = true;
        // The extra permit wakes a worker blocked in acquire, so it rechecks the flag and exits.
        semaphore.release();
        // Only this reference is cleared, so prepare and stop do nothing afterwards, while
        // playTrack stays with the worker until it calls release.
        track = null;

    }

    @Override
    public void run() {
        while (!release) {
            // Buffers are written without taking a permit, so permits can pile up; a later acquire
            // then returns at once and the loop simply checks the queue again.
            if (dataQueue.size() > 0) {
                byte[] data = (byte[]) dataQueue.pollFirst();
                playTrack.write(data, 0, data.length);
            } else {
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        playTrack.release();

    }

    public void stop() {

        if (track != null) {
            track.stop();
            isPlaying = false;

        }
    }
}
