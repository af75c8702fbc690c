/*
 * Sends parental-control requests to a service and turns the replies into ratings, counts, names
 * and flags. Each public method fills a fresh request Parcel with the "hisi.dtv.IDTVService"
 * interface token, a fixed number that differs per method, and its arguments, then passes it to
 * the inherited invokeex together with a reply Parcel. Most replies start with a result code,
 * where 0 means the value that follows can be read. Every method recycles both Parcels before
 * returning, so no Parcel outlives its call. The US TV ratings pass through
 * getSvrTypeByEnSchemeType before being sent; the RRT ratings go out as raw ordinals.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.util.Log;

import com.huawei.dtv.pc.LocalChannelRate;

import dtv.channel.BaseChannel;
import parental.ParentalControl.CaenRating;
import parental.ParentalControl.CafrRating;
import parental.ParentalControl.ContentDescriptor;
import parental.ParentalControl.MpaaRating;
import parental.ParentalControl.RatingScheme;
import parental.ParentalControl.RrtRegion;
import parental.ParentalControl.UstvAllRating;
import parental.ParentalControl.UstvDRating;
import parental.ParentalControl.UstvFvRating;
import parental.ParentalControl.UstvLRating;
import parental.ParentalControl.UstvSRating;
import parental.ParentalControl.UstvVRating;
import parental.ParentalRatings;

public class PCCommandExecutor extends CommandExecutor {
    // Maps a rating ordinal of the given scheme to the type value expected by the service.
    private int getSvrTypeByEnSchemeType(RatingScheme enScheme, int enType) {
        // Example: SCHEME_USTV_V with the ordinal of UstvVRating.USTV_14 becomes 5. A scheme or
        // ordinal that matches no branch is logged and returned unchanged, so the service then
        // receives the caller's ordinal as is. SCHEME_USTV_D has no branch for MA, and
        // SCHEME_USTV_FV maps only Y7.
        if (enScheme == RatingScheme.SCHEME_USTV_FV) {
            if (enType == UstvFvRating.USTV_Y7.ordinal()) {
                enType = 2;
            } else {
                Log.e("HiDtvMediaPlayer", "unknow UstvDType");
            }
        } else if (enScheme == RatingScheme.SCHEME_USTV_V) {
            if (enType == UstvVRating.USTV_PG.ordinal()) {
                enType = 4;
            } else if (enType == UstvVRating.USTV_14.ordinal()) {
                enType = 5;
            } else if (enType == UstvVRating.USTV_MA.ordinal()) {
                enType = 6;
            } else {
                Log.e("HiDtvMediaPlayer", "unknow UstvDType");
            }
        } else if (enScheme == RatingScheme.SCHEME_USTV_S) {
            if (enType == UstvSRating.USTV_PG.ordinal()) {
                enType = 4;
            } else if (enType == UstvSRating.USTV_14.ordinal()) {
                enType = 5;
            } else if (enType == UstvSRating.USTV_MA.ordinal()) {
                enType = 6;
            } else {
                Log.e("HiDtvMediaPlayer", "unknow UstvDType");
            }
        } else if (enScheme == RatingScheme.SCHEME_USTV_L) {
            if (enType == UstvLRating.USTV_PG.ordinal()) {
                enType = 4;
            } else if (enType == UstvLRating.USTV_14.ordinal()) {
                enType = 5;
            } else if (enType == UstvLRating.USTV_MA.ordinal()) {
                enType = 6;
            } else {
                Log.e("HiDtvMediaPlayer", "unknow UstvDType");
            }
        } else if (enScheme == RatingScheme.SCHEME_USTV_D) {
            if (enType == UstvDRating.USTV_PG.ordinal()) {
                enType = 4;
            } else if (enType == UstvDRating.USTV_14.ordinal()) {
                enType = 5;
            } else {
                Log.e("HiDtvMediaPlayer", "unknow UstvDType");
            }
        } else {
            Log.e("HiDtvMediaPlayer", "unknow Scheme type");
        }
        return enType;
    }

    // The reply holds a result code followed by the value; true only when both succeed.
    private Boolean executeRequestReturnBool(Parcel request) {
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        // The && short-circuits, so when the result code is nonzero the value is never read and
        // the result is false. The method also recycles the caller's request, so callers must not
        // touch it afterwards.
        boolean returnValue = (reply.readInt() == 0 && reply.readInt() != 0) ? true : false;
        request.recycle();
        reply.recycle();
        return returnValue;
    }

    public boolean pcGetParentalRate(RatingScheme scheme, int type) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4098);
        request.writeInt(scheme.ordinal());
        // The rating is translated to the service value before it is sent, unlike the RRT
        // overload, which sends ordinals directly.
        request.writeInt(getSvrTypeByEnSchemeType(scheme, type));
        return executeRequestReturnBool(request);
    }

    public int pcSetParentalRate(RatingScheme scheme, int type, boolean active) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4097);
        request.writeInt(scheme.ordinal());
        request.writeInt(getSvrTypeByEnSchemeType(scheme, type));
        // The flag goes out as 1 or 0 in the last slot, after scheme and type.
        request.writeInt(active ? 1 : 0);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        // A nonzero result is only logged; the method returns 0 whatever the reply says.
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "pcSetParentalRate fail, ret = " + ret);
        }
        request.recycle();
        reply.recycle();
        return 0;
    }

    public int pcResetRRT() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4100);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        request.recycle();
        reply.recycle();
        // Returns the raw result code, with no value read after it.
        return ret;
    }

    public int pcGetRRTDimensionsNum(RrtRegion rrtRegion) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4101);
        request.writeInt(rrtRegion.ordinal());
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int num = 0;
        // On a nonzero result code the count is 0, which looks the same as a region that has no
        // dimensions.
        if (reply.readInt() == 0) {
            num = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return num;
    }

    public String pcGetRRTDimensionsName(RrtRegion rrtRegion, int index) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4102);
        request.writeInt(rrtRegion.ordinal());
        request.writeInt(index);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        // An empty string is returned when the service reports failure, so callers cannot tell
        // failure from an empty name.
        String name = "";
        if (reply.readInt() == 0) {
            name = reply.readString();
        }
        request.recycle();
        reply.recycle();
        return name;
    }

    public int pcGetRRTDimensionsTypeNum(RrtRegion rrtRegion, int index) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4103);
        request.writeInt(rrtRegion.ordinal());
        request.writeInt(index);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int num = 0;
        // Returns 0 on failure, which matches the value this class uses for "no entries".
        if (reply.readInt() == 0) {
            num = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return num;
    }

    public String pcGetRRTDimensionsValueName(RrtRegion rrtRegion, int index, int valueOrdinal) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4104);
        request.writeInt(rrtRegion.ordinal());
        request.writeInt(index);
        request.writeInt(valueOrdinal);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        String name = "";
        // The dimension index and value ordinal are sent in the same order as
        // pcSetParentalRate(RrtRegion, ...) takes them.
        if (reply.readInt() == 0) {
            name = reply.readString();
        }
        request.recycle();
        reply.recycle();
        return name;
    }

    public boolean pcGetParentalRate(RrtRegion dimensionsRegion, int dimensionsOrdinal, int typeValuesOrdinal) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4106);
        request.writeInt(dimensionsRegion.ordinal());
        request.writeInt(dimensionsOrdinal);
        // Unlike the RatingScheme overload, the ordinals are sent without passing through
        // getSvrTypeByEnSchemeType.
        request.writeInt(typeValuesOrdinal);
        return executeRequestReturnBool(request);
    }

    public int pcSetParentalRate(RrtRegion rrtRegion, int dimensionsOrdinal, int valuesOrdinal, boolean active) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4105);
        request.writeInt(rrtRegion.ordinal());
        request.writeInt(dimensionsOrdinal);
        request.writeInt(valuesOrdinal);
        request.writeInt(active ? 1 : 0);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        // As with the scheme overload, a failure is only logged and 0 is always returned.
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "pcSetParentalRate fail, ret = " + ret);
        }
        request.recycle();
        reply.recycle();
        return 0;
    }

    public int pcGetChannelParental(BaseChannel channel, RrtRegion region, int svcType) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4107);
        request.writeInt(channel.getChannelID());
        request.writeInt(region.ordinal());
        request.writeInt(svcType);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        // Returns the first reply int directly; no second value is read.
        int ret = reply.readInt();
        request.recycle();
        reply.recycle();
        return ret;
    }

    public ParentalRatings pcGetChannelParental(BaseChannel channel) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4099);
        request.writeInt(channel.getChannelID());
        Parcel reply = Parcel.obtain();
        try {
            // This reply has no leading result code: the first int is the UstvAllRating ordinal.
            // The ints follow the order all, FV, L, S, V, D, then CAEN, CAFR and MPAA. The read
            // order must match exactly, or every later field shifts.
            invokeex(request, reply);
            // values()[...] throws ArrayIndexOutOfBoundsException for an ordinal outside the enum;
            // the finally block still recycles both Parcels.
            UstvAllRating UstvAllType = UstvAllRating.values()[reply.readInt()];
            int UstvFvType = reply.readInt();
            int UstvLType = reply.readInt();
            int UstvSType = reply.readInt();
            int UstvVType = reply.readInt();
            int UstvDType = reply.readInt();
            // Each sub-rating stays USTV_NONE unless its flag is exactly 1 and the overall rating
            // matches its branch.
            UstvFvRating UstvFvRate = UstvFvRating.USTV_NONE;
            UstvVRating UstvVRate = UstvVRating.USTV_NONE;
            UstvSRating UstvSRate = UstvSRating.USTV_NONE;
            UstvLRating UstvLRate = UstvLRating.USTV_NONE;
            UstvDRating UstvDRate = UstvDRating.USTV_NONE;
            // FV is set only for Y7; V, S, L and D follow the PG, 14 and MA branches below.
            if (UstvAllType == UstvAllRating.USTV_Y7 && UstvFvType == 1) {
                UstvFvRate = UstvFvRating.USTV_Y7;
            }
            // Example: all = USTV_14 with V flag 1 and D flag 0 gives V = USTV_14 and D =
            // USTV_NONE.
            if (UstvAllType == UstvAllRating.USTV_PG) {
                if (UstvVType == 1) {
                    UstvVRate = UstvVRating.USTV_PG;
                }
                if (UstvSType == 1) {
                    UstvSRate = UstvSRating.USTV_PG;
                }
                if (UstvLType == 1) {
                    UstvLRate = UstvLRating.USTV_PG;
                }
                if (UstvDType == 1) {
                    UstvDRate = UstvDRating.USTV_PG;
                }
            } else if (UstvAllType == UstvAllRating.USTV_14) {
                if (UstvVType == 1) {
                    UstvVRate = UstvVRating.USTV_14;
                }
                if (UstvSType == 1) {
                    UstvSRate = UstvSRating.USTV_14;
                }
                if (UstvLType == 1) {
                    UstvLRate = UstvLRating.USTV_14;
                }
                if (UstvDType == 1) {
                    UstvDRate = UstvDRating.USTV_14;
                }
            } else if (UstvAllType == UstvAllRating.USTV_MA) {
                if (UstvVType == 1) {
                    UstvVRate = UstvVRating.USTV_MA;
                }
                if (UstvSType == 1) {
                    UstvSRate = UstvSRating.USTV_MA;
                }
                if (UstvLType == 1) {
                    UstvLRate = UstvLRating.USTV_MA;
                }
            } else {
                Log.e("HiDtvMediaPlayer", "unknow UstvDAllType");
            }
            // The CAEN, CAFR and MPAA ints are read after the US TV branch, since the branch
            // itself reads nothing.
            int CaenType = reply.readInt();
            int CafrType = reply.readInt();
            int MpaaType = reply.readInt();
            CaenRating CaenRate = CaenRating.values()[CaenType];
            CafrRating CafrRate = CafrRating.values()[CafrType];
            // The constructor order (FV, V, S, L, D) differs from the reply read order (FV, L, S,
            // V, D); the names keep them lined up.
            ParentalRatings rate = new LocalChannelRate(UstvAllType,
                    UstvFvRate,
                    UstvVRate,
                    UstvSRate,
                    UstvLRate,
                    UstvDRate,
                    MpaaRating.values()[MpaaType],
                    CaenRate,
                    CafrRate);
            String str = "  MPAA rate = " + rate.mEnMpaa + "  mEnUstvAll rate = " + rate.mEnUstvAll + "  mEnUstvFv rate = "
                    + rate.mEnUstvFv + "  mEnUstvV rate = " + rate.mEnUstvV + "  mEnUstvS rate = " + rate.mEnUstvS
                    + "  mEnUstvL rate = " + rate.mEnUstvL + "  mEnUstvD rate = " + rate.mEnUstvD;

            return rate;
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    public int pcGetChannelParental(int pinType) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4108);
        request.writeInt(pinType);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        // Returns 0 when the result code is nonzero.
        int recordPro = 0;
        if (reply.readInt() == 0) {
            recordPro = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        return recordPro;
    }

    public ContentDescriptor pcGetChannelParentalContent(int pinType) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4109);
        request.writeInt(pinType);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int ret = reply.readInt();
        // PARENTAL_CONTENT_BUTT is returned when the result code is nonzero or the content value
        // is outside 0 to 7.
        ContentDescriptor content = ContentDescriptor.PARENTAL_CONTENT_BUTT;
        if (ret == 0) {
            int pinContent = reply.readInt();
            // Example: 6 gives PARENTAL_CONTENT_SEX_VIOL; 0 gives PARENTAL_CONTENT_NONE.
            if (pinContent == 0) {
                content = ContentDescriptor.PARENTAL_CONTENT_NONE;
            } else if (pinContent == 1) {
                content = ContentDescriptor.PARENTAL_CONTENT_DRUGS;
            } else if (pinContent == 2) {
                content = ContentDescriptor.PARENTAL_CONTENT_VIOLENCE;
            } else if (pinContent == 3) {
                content = ContentDescriptor.PARENTAL_CONTENT_VIOL_DRUG;
            } else if (pinContent == 4) {
                content = ContentDescriptor.PARENTAL_CONTENT_SEX;
            } else if (pinContent == 5) {
                content = ContentDescriptor.PARENTAL_CONTENT_SEX_DRUG;
            } else if (pinContent == 6) {
                content = ContentDescriptor.PARENTAL_CONTENT_SEX_VIOL;
            } else if (pinContent == 7) {
                content = ContentDescriptor.PARENTAL_CONTENT_SEX_VIOL_DRUG;
            } else {
                Log.e("HiDtvMediaPlayer", "unknow content");
            }
        }
        request.recycle();
        reply.recycle();
        return content;
    }

    public int pcSetParentLockAge(int age) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4111);
        request.writeInt(age);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        // The result code is returned to the caller as is; no value follows it in the reply.
        int ret = reply.readInt();
        if (ret != 0) {
            String str = "pcSetParentLockAge fail, ret = " + ret;
        }
        request.recycle();
        reply.recycle();
        return ret;
    }

    public int pcGetParentLockAge() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4112);
        Parcel reply = Parcel.obtain();
        invokeex(request, reply);
        int lockAge = 0;
        // The age stays 0 unless the result code is 0.
        if (reply.readInt() == 0) {
            lockAge = reply.readInt();
        }
        request.recycle();
        reply.recycle();
        StringBuilder builder = new StringBuilder();
        builder.append("pcGetParentLockAge,lockAge = ").append(lockAge);
        return lockAge;
    }

    public boolean pcGetChannelParentalLockStatus(int pinType) {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(4110);
        request.writeInt(pinType);
        // True only when the result code is 0 and the status int that follows is nonzero.
        return executeRequestReturnBool(request);
    }
}
