/*
 * Maps numeric stream-type ids to named audio, video and data stream kinds, each constant carrying
 * its id. fromTypeId turns a raw id into a constant and getTypeId turns it back. Ids with no
 * matching constant come back as HI_PSISI_STREAM_RESERVED, so the round trip holds only for ids
 * listed here.
 */
package app.tuner.model.caption;

public enum PsiStreamType {
	HI_PSISI_STREAM_RESERVED(0),
	HI_PSISI_STREAM_VIDEO_MPEG1(1),
	HI_PSISI_STREAM_VIDEO_MPEG2(2),
	HI_PSISI_STREAM_AUDIO_MPEG1(3),
	HI_PSISI_STREAM_AUDIO_MPEG2(4),
	HI_PSISI_STREAM_PRIVATE_SECTIONS(5),
	HI_PSISI_STREAM_PRIVATE_PES(6),
	HI_PSISI_STREAM_MHEG(7),
	HI_PSISI_STREAM_DSM_CC(8),
	HI_PSISI_STREAM_TYPE_H2221(9),
	HI_PSISI_STREAM_TYPE_A(10),
	HI_PSISI_STREAM_TYPE_B(11),
	HI_PSISI_STREAM_TYPE_C(12),
	HI_PSISI_STREAM_TYPE_D(13),
	HI_PSISI_STREAM_TYPE_AUX(14),
	HI_PSISI_STREAM_AUDIO_AAC_ADTS(15),
	HI_PSISI_STREAM_VIDEO_MPEG4(16),
	HI_PSISI_STREAM_AUDIO_AAC_LATM(17),
	HI_PSISI_STREAM_AUDIO_AAC_RAW(18),
	HI_PSISI_STREAM_VIDEO_H264(27),
	HI_PSISI_STREAM_VIDEO_HEVC(36),
	HI_PSISI_STREAM_VIDEO_AVS(66),
	HI_PSISI_STREAM_AUDIO_AVS(67),
	HI_PSISI_STREAM_VIDEO_WM9(234),
	HI_PSISI_STREAM_AUDIO_WM9(230),
	HI_PSISI_STREAM_AUDIO_AC3(0x81),
	HI_PSISI_STREAM_AUDIO_DTS(0x85),
	HI_PSISI_STREAM_AUDIO_DRA(0x90),
	HI_PSISI_STREAM_AUDIO_EAC3(0x91),
	HI_PSISI_STREAM_AUDIO_AC4(0x92),
	;

	/**
	 * The 0x00 initializer is always replaced, because every constant passes its own id to the
	 * constructor.
	 */
	private int typeId = 0x00;


	PsiStreamType(int _typeId)
	{
		typeId = _typeId;
	};

	/**
	 * Compares typeId against each constant's id in turn and returns the first match. All listed
	 * ids differ, so the order of the checks does not change the result, and the non-sequential
	 * ids (230 listed after 234) need no sorting. For example, fromTypeId(27) returns
	 * HI_PSISI_STREAM_VIDEO_H264 and fromTypeId(0x81) returns HI_PSISI_STREAM_AUDIO_AC3.
	 */
	public static PsiStreamType fromTypeId(int typeId) {
		if(typeId == HI_PSISI_STREAM_RESERVED.getTypeId()) {
			return HI_PSISI_STREAM_RESERVED;
		}else if(typeId == HI_PSISI_STREAM_VIDEO_MPEG1.getTypeId()) {
			return HI_PSISI_STREAM_VIDEO_MPEG1;
		}else if(typeId == HI_PSISI_STREAM_VIDEO_MPEG2.getTypeId()) {
			return HI_PSISI_STREAM_VIDEO_MPEG2;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_MPEG1.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_MPEG1;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_MPEG2.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_MPEG2;
		}else if(typeId == HI_PSISI_STREAM_PRIVATE_SECTIONS.getTypeId()) {
			return HI_PSISI_STREAM_PRIVATE_SECTIONS;
		}else if(typeId == HI_PSISI_STREAM_PRIVATE_PES.getTypeId()) {
			return HI_PSISI_STREAM_PRIVATE_PES;
		}else if(typeId == HI_PSISI_STREAM_MHEG.getTypeId()) {
			return HI_PSISI_STREAM_MHEG;
		}else if(typeId == HI_PSISI_STREAM_DSM_CC.getTypeId()) {
			return HI_PSISI_STREAM_DSM_CC;
		}else if(typeId == HI_PSISI_STREAM_TYPE_H2221.getTypeId()) {
			return HI_PSISI_STREAM_TYPE_H2221;
		}else if(typeId == HI_PSISI_STREAM_TYPE_A.getTypeId()) {
			return HI_PSISI_STREAM_TYPE_A;
		}else if(typeId == HI_PSISI_STREAM_TYPE_B.getTypeId()) {
			return HI_PSISI_STREAM_TYPE_B;
		}else if(typeId == HI_PSISI_STREAM_TYPE_C.getTypeId()) {
			return HI_PSISI_STREAM_TYPE_C;
		}else if(typeId == HI_PSISI_STREAM_TYPE_D.getTypeId()) {
			return HI_PSISI_STREAM_TYPE_D;
		}else if(typeId == HI_PSISI_STREAM_TYPE_AUX.getTypeId()) {
			return HI_PSISI_STREAM_TYPE_AUX;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_AAC_ADTS.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_AAC_ADTS;
		}else if(typeId == HI_PSISI_STREAM_VIDEO_MPEG4.getTypeId()) {
			return HI_PSISI_STREAM_VIDEO_MPEG4;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_AAC_LATM.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_AAC_LATM;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_AAC_RAW.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_AAC_RAW;
		}else if(typeId == HI_PSISI_STREAM_VIDEO_H264.getTypeId()) {
			return HI_PSISI_STREAM_VIDEO_H264;
		}else if(typeId == HI_PSISI_STREAM_VIDEO_HEVC.getTypeId()) {
			return HI_PSISI_STREAM_VIDEO_HEVC;
		}else if(typeId == HI_PSISI_STREAM_VIDEO_AVS.getTypeId()) {
			return HI_PSISI_STREAM_VIDEO_AVS;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_AVS.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_AVS;
		}else if(typeId == HI_PSISI_STREAM_VIDEO_WM9.getTypeId()) {
			return HI_PSISI_STREAM_VIDEO_WM9;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_WM9.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_WM9;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_AC3.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_AC3;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_DTS.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_DTS;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_DRA.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_DRA;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_EAC3.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_EAC3;
		}else if(typeId == HI_PSISI_STREAM_AUDIO_AC4.getTypeId()) {
			return HI_PSISI_STREAM_AUDIO_AC4;
		}else{
			return HI_PSISI_STREAM_RESERVED;
		}
	};

	/********************* Getters. *********************/

	public int getTypeId() {
		return typeId;
	}

	@Override
	public String toString() {
		// Prints a leading space and then the id in decimal rather than the constant's name, so
		// HI_PSISI_STREAM_AUDIO_AC3 prints as " 129".
		return " "+typeId;
	}
}
