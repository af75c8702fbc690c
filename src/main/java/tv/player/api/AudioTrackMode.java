/*
 * Audio track modes, each tied to an int code from 0 to 8, with fromCode mapping an int back to a
 * mode and AUDIO_TRACK_BUTT acting as the fallback for any code it does not match.
 */
package tv.player.api;

public enum AudioTrackMode
{// 定义音频轨道模式的枚举类，包括立体声、双声道、左声道、右声道等。
 AUDIO_TRACK_STEREO(0),
 AUDIO_TRACK_DOUBLE_MONO(1),
 AUDIO_TRACK_DOUBLE_LEFT(2),
 AUDIO_TRACK_DOUBLE_RIGHT(3),
 AUDIO_TRACK_EXCHANGE(4),
 AUDIO_TRACK_ONLY_RIGHT(5),
 AUDIO_TRACK_ONLY_LEFT(6),
 AUDIO_TRACK_MUTED(7),
 AUDIO_TRACK_BUTT(8);
 
  private int code; // 音频轨道模式的代码
  
  private AudioTrackMode(int value)
  {
    code = 0;// 初始化代码为 0
    code = value;
  }

  /**
   * Checks codes 0 through 6 in order, then handles the rest in one branch; for example 3 gives
   * AUDIO_TRACK_DOUBLE_RIGHT, 7 gives AUDIO_TRACK_MUTED, and 8, -1 or 42 give AUDIO_TRACK_BUTT, so
   * null is never returned.
   */
  public static AudioTrackMode fromCode(int value)
  {
    AudioTrackMode mode;// 声明一个 AudioTrackMode 类型的返回值
       // 根据整数参数中的值，返回相应的 AudioTrackMode 模式
    if(value == AudioTrackMode.AUDIO_TRACK_STEREO.getCode())
    {
      mode = AudioTrackMode.AUDIO_TRACK_STEREO;
    }
    else if(value == AudioTrackMode.AUDIO_TRACK_DOUBLE_MONO.getCode())
    {
      mode = AudioTrackMode.AUDIO_TRACK_DOUBLE_MONO;
    }
    else if(value == AudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT.getCode())
    {
      mode = AudioTrackMode.AUDIO_TRACK_DOUBLE_LEFT;
    }
    else if(value == AudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT.getCode())
    {
      mode = AudioTrackMode.AUDIO_TRACK_DOUBLE_RIGHT;
    }
    else if(value == AudioTrackMode.AUDIO_TRACK_EXCHANGE.getCode())
    {
      mode = AudioTrackMode.AUDIO_TRACK_EXCHANGE;
    }
    else if(value == AudioTrackMode.AUDIO_TRACK_ONLY_RIGHT.getCode())
    {
      mode = AudioTrackMode.AUDIO_TRACK_ONLY_RIGHT;
    }
    else if(value == AudioTrackMode.AUDIO_TRACK_ONLY_LEFT.getCode())
    {
      mode = AudioTrackMode.AUDIO_TRACK_ONLY_LEFT;
    }
    else
    {
      // Only code 7 reaches the assignment below; every other leftover code, including BUTT's own
      // 8, returns early here.
      if(value != AudioTrackMode.AUDIO_TRACK_MUTED.getCode())
      {
        return AudioTrackMode.AUDIO_TRACK_BUTT;
      }
      mode= AudioTrackMode.AUDIO_TRACK_MUTED;
    }

    return mode;// 返回相应的 AudioTrackMode 模式
  }

  public int getCode()
  {
    return this.code;// 获取音频轨道模式的代码
  }
}
