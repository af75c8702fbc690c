/*
 * Abstract view of one broadcast service: its PIDs, stream types, event lists, descriptors, lock
 * and scramble state, and its subtitle, teletext and audio components. getNetworkType from
 * NetworkTypeProvider is not implemented here, so every concrete subclass must supply it along
 * with all the methods below.
 */
package app.tuner.model.caption;

import app.tuner.model.Multiplex;
import app.tuner.model.Network;
import clock.NetworkTypeProvider;
import epg.EpgEvent;
import java.util.List;

public abstract class ServiceInfo implements NetworkTypeProvider {

	abstract public int getPCRPID();
	/**
	 * Takes the window bounds as plain ints. Their unit and range are set by the implementing
	 * class.
	 */
	public abstract List<EpgEvent> getEvents(int earliestStartTime, int latestEndTime);
	/**
	 * The setters here return an int status, not the value they stored.
	 */
	abstract public int setPCRPID(int pcr_pid);
	abstract public EpgEvent getPresentEvent();
	abstract public EpgEvent getFollowEvent();


	/**
	 * getBissType, further down, belongs with this key group.
	 */
	abstract public boolean isBissKeyEnable() ;
	abstract public int setBissKeyEnable(boolean enable);
	abstract public int setBissKey(String biss_key);

	abstract public String getOrignalServiceName();

	abstract public int getOrignalNetWorkID();

	abstract public String getParentCountryCode();

	abstract public int getParentLockLevel();

	abstract public boolean isScramble() ;

	abstract public EpgEvent getEventById(int eventID);

	abstract public String getNetWorkProviderName();

	abstract public int setLCN(int lcn);

	abstract public int selectLCN(int LCN);

	abstract public int getNetWorkID();

	abstract public int getLCN() ;

	abstract public int getServiceID();

	abstract public int getVideoPID();

	abstract public int getAudioPID();

	abstract public int setAudioPID(int audio_pid);

	abstract public int getAudioType();

	abstract public int setAudioType(int AudioType);

	abstract public int getVideoType();

	abstract public int setVideoType(int VideoType);
	abstract public int setVideoPID(int videoPID);

	abstract public boolean havePFEvent();

	abstract public boolean haveScheduleEvent();

	abstract public int getBissType() ;


	abstract public Network getBelongNetwork();

	abstract public ServiceType getServiceType();

	abstract public int getTSID();

	abstract public List<TeletextComponent> getTeletextComponents() ;
	abstract public List<SubtitleComponent> getSubtitleComponents() ;

	abstract public List<AudioTrack2> getAudioComponents() ;

	/**
	 * Pairs with setMultiplexe, which attaches the service to the multiplex this getter returns.
	 */
	abstract public Multiplex getBelongMultiplexe();

	abstract public int setMultiplexe(Multiplex multiplex);

}
