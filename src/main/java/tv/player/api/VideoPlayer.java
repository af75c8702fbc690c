/*
 * Abstract player contract for channel change, play, pause, seek, trick play and stop, audio and
 * subtitle selection, display windows and surfaces, and time-shift. It hands out sub-controllers
 * through getAdControl, getTeletextControl and getGinga, and takes AudioTrackMode, StopMode,
 * ZOrder and TrickMode values for its settings. Every method not named get or is returns an int.
 */
package tv.player.api;

import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.recorder.model.RecordOptions;
import app.tuner.model.caption.AudioTrack2;
import app.tuner.model.caption.SubtitleComponent;
import dtv.channel.BaseChannel;
import dtv.channel.ServiceTypeMode;
import satellite.Tuner;

import java.util.List;

public abstract class VideoPlayer
{
 /**
  * Both language setters take a primary and a secondary language, so a second choice can be given
  * alongside the first.
  */
 public abstract int SetAudioLanguage(String primaryLanguage, String secondaryLanguage);

 public abstract int SetSubtitleLanguage(String primaryLanguage, String secondaryLanguage);

 public abstract int changeChannel(BaseChannel channel);

 /**
  * clearDisplay and setDisplay take a Surface, while setSurface is overloaded for a Surface and
  * for a SurfaceHolder.
  */
 public abstract int clearDisplay(Surface surface);

 public abstract int ewsActionControl(boolean enable);

 public abstract int freezeVideo(boolean freeze);

 public abstract AdControl getAdControl();

 public abstract AudioTrackMode getAudioTrackMode();

 public abstract boolean getAvFramePlaying();

 public abstract Rect getClipRect();

 public abstract AudioTrack2 getCurrentAudio();

 public abstract List<AudioTrack2> getCurrentAudioComponents();

 public abstract BaseChannel getCurrentChannel();

 public abstract SubtitleComponent getCurrentSubtitle();

 public abstract int getDRARawChannel();

 public abstract int getDolbyInfoAcmod();

 public abstract int getDolbyInfoStreamType();

 public abstract int getFPS();

 public abstract GingaControl getGinga();

 public abstract boolean getMuteStatus();
 
 /**
  * Takes a ServiceTypeMode, so the previous channel is asked for per service type.
  */
 public abstract BaseChannel getPreviousChannel(ServiceTypeMode channelType);

 public abstract BaseChannel getReplaceChannel();

 public abstract PlayStatus getStatus();

 public abstract StopMode getStopMode();

 public abstract boolean getSubtitleHiStatus();

 public abstract boolean getSupportStatus();

 public abstract TeletextControl getTeletextControl();
 
 /**
  * The returned TimeShiftInfo gives begin and play points as Date and as int seconds.
  */
 public abstract TimeShiftInfo getTimeShiftInfo();
 
 public abstract  TrickMode getTrickMode();

 public abstract Tuner getTuner();

 public abstract int getVideoResolutionHeight();

 public abstract int getVideoResolutionWidth();

 public abstract int getVolume();
 
 public abstract Rect getWindowRect();

 public abstract boolean isSubtitleVisible();

 public abstract boolean isVideoFreezed();

 public abstract int pause();

 public abstract int pauseSubtitle();

 public abstract int play();
 
 /**
  * releaseResource takes an int selector, while resumeResource takes no argument.
  */
 public abstract int releaseResource(int resource);
 
 public abstract int resumeResource();

 public abstract int resumeSubtitle();

 /**
  * Takes a long position, while TimeShiftInfo reports its points as int seconds.
  */
 public abstract int seek(long position);

 public abstract int selectAudio(AudioTrack2 audio);

 public abstract int selectSubtitle(SubtitleComponent subtitle);

 /**
  * Pairs with getAudioTrackMode; AudioTrackMode.fromCode and getCode convert the mode to and from
  * its int code.
  */
 public abstract int setAudioTrackMode(AudioTrackMode mode);

 public abstract int setClipRect(Rect rect);
 
 public abstract int setDisplay(Surface surface);

 public abstract int setDolbyRange(int range);

 public abstract int setMute(boolean mute);
 
 /**
  * Pairs with getStopMode, while stop takes its own StopMode on each call.
  */
 public abstract int setStopMode(StopMode mode);

 public abstract int setSubtitleHiAvailable(boolean available);

 public abstract int setSubtitleHiStatus(boolean status);
 
 public abstract int setSurface(Surface surface);

 public abstract int setSurface(SurfaceHolder holder);

 public abstract int setTimeShiftEncryption(RecordOptions options);
 
 public abstract int setVolume(int volume);

 public abstract int setWindowRect(Rect rect);

 /**
  * ZOrder constants carry no readable code, unlike the other enums here, so only the constant
  * itself names the move.
  */
 public abstract int setZOrder(ZOrder order);

 public abstract int showSubtitle(boolean show);

 public abstract int showVideo(boolean show);

 public abstract int snapshot(String path);

 public abstract int startAudioStreamOutput();

 /**
  * Pairs with stopTimeShift; setTimeShiftEncryption takes RecordOptions for the time-shift
  * recording.
  */
 public abstract int startTimeShift();

 public abstract int stop(StopMode mode);

 public abstract int stopAudioStreamOutput();
 
 public abstract int stopTimeShift();
 
 public abstract int switchToBarkerChannelFre(BaseChannel channel);
  
  
 /**
  * Pairs with getTrickMode, which reports the current TrickMode.
  */
 public abstract int trickPlay(TrickMode mode);
}
