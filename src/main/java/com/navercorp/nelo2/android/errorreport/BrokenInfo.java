/*
 * Carries a crash Throwable across a Parcel, together with three dialog resource ids and logging
 * settings. writeToParcel and CREATOR.createFromParcel must handle the same ten values in the same
 * order: throwable, dialog icon, title, text, report mode, send mode, enable flag, debug flag, max
 * file size, then init-log mode. The int fields start at -1 and the object fields at null, so an
 * unset value can be told apart from a set one after the round trip. The public fields and the
 * getter/setter pairs expose the same state.
 */
package com.navercorp.nelo2.android.errorreport;

import android.os.Parcel;
import android.os.Parcelable;

import nelo.log.InitLogSendMode;
import nelo.log.LogInfoProvider;
import nelo.log.NeloSendMode;

public class BrokenInfo implements Parcelable {

    /**
     * The Parcelable contract requires this factory. Each read must match the type and position of
     * the matching write in writeToParcel. If one is moved, every later value is read from the
     * wrong place, or a cast fails.
     */
    public static final Parcelable.Creator<BrokenInfo> CREATOR = new Parcelable.Creator<BrokenInfo>() {
        public BrokenInfo createFromParcel(Parcel parcel) {
            BrokenInfo info = new BrokenInfo();
            // Parcel.readSerializable returns Serializable, so each object field is cast back to
            // the type that writeToParcel stored in that position.
            info.throwable = (Throwable)parcel.readSerializable();
            info.resDialogIcon = parcel.readInt();
            info.resDialogTitle = parcel.readInt();
            info.resDialogText = parcel.readInt();
            info.crashReportMode = (LogInfoProvider)parcel.readSerializable();
            info.neloSendMode = (NeloSendMode)parcel.readSerializable();
            info.neloEnable = (Boolean)parcel.readSerializable();
            info.neloDebug = (Boolean)parcel.readSerializable();
            // This int sits between the two Booleans and sendInitLog, exactly as in writeToParcel.
            info.maxFileSize = parcel.readInt();
            info.sendInitLog = (InitLogSendMode)parcel.readSerializable();
            return info;
        }

        public BrokenInfo[] newArray(int size) {
            return new BrokenInfo[size];
        }
    };
    /**
     * The report mode, send mode, enable/debug flags and init-log mode are objects, so each can
     * also be null, which is distinct from false or any enum value.
     */
    public LogInfoProvider crashReportMode;
    public Boolean neloDebug;
    public Boolean neloEnable;
    public NeloSendMode neloSendMode;
    public InitLogSendMode sendInitLog;
    public Throwable throwable;
    /**
     * A value of -1 marks the field as unset. For example, a new BrokenInfo returns -1 from
     * getResDialogIcon until setResDialogIcon is called.
     */
    public int resDialogIcon = -1;
    public int resDialogTitle = -1;
    public int resDialogText = -1;
    /**
     * Also -1 until set. It is written as a plain int, so -1 round-trips unchanged.
     */
    public int maxFileSize = -1;

    public BrokenInfo() {
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public LogInfoProvider getCrashReportMode() {
        return this.crashReportMode;
    }

    public int getMaxFileSize() {
        return this.maxFileSize;
    }

    public Boolean getNeloDebug() {
        return this.neloDebug;
    }

    public Boolean getNeloEnable() {
        return this.neloEnable;
    }

    public NeloSendMode getNeloSendMode() {
        return this.neloSendMode;
    }

    public int getResDialogIcon() {
        return this.resDialogIcon;
    }

    public int getResDialogText() {
        return this.resDialogText;
    }

    public int getResDialogTitle() {
        return this.resDialogTitle;
    }

    public InitLogSendMode getSendInitLog() {
        return this.sendInitLog;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }

    public void setCrashReportMode(LogInfoProvider crashReportMode) {
        this.crashReportMode = crashReportMode;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setNeloDebug(Boolean neloDebug) {
        this.neloDebug = neloDebug;
    }

    public void setNeloEnable(Boolean neloEnable) {
        this.neloEnable = neloEnable;
    }

    public void setNeloSendMode(NeloSendMode neloSendMode) {
        this.neloSendMode = neloSendMode;
    }

    public String toString() {
        return "BrokenInfo{throwable=" + this.throwable + ", resDialogIcon=" + this.resDialogIcon + ", resDialogTitle=" + this.resDialogTitle + ", resDialogText=" + this.resDialogText + ", crashReportMode=" + this.crashReportMode + ", neloSendMode=" + this.neloSendMode + ", neloEnable=" + this.neloEnable + ", neloDebug=" + this.neloDebug + ", sendInitLog=" + this.sendInitLog + ", maxFileSize=" + this.maxFileSize + '}';
    }

    public void setResDialogIcon(int resDialogIcon) {
        this.resDialogIcon = resDialogIcon;
    }

    public void setResDialogText(int resDialogText) {
        this.resDialogText = resDialogText;
    }

    public void setResDialogTitle(int resDialogTitle) {
        this.resDialogTitle = resDialogTitle;
    }

    public void setSendInitLog(InitLogSendMode sendInitLog) {
        this.sendInitLog = sendInitLog;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Each write's order and type must match a read in CREATOR.createFromParcel. Adding a field
     * means appending it in both places at the same position.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        // Throwable implements Serializable, so the whole throwable, including its stack trace, is
        // serialized. Any cause it holds must be serializable too.
        parcel.writeSerializable(this.throwable);
        parcel.writeInt(this.resDialogIcon);
        parcel.writeInt(this.resDialogTitle);
        parcel.writeInt(this.resDialogText);
        parcel.writeSerializable(this.crashReportMode);
        parcel.writeSerializable(this.neloSendMode);
        parcel.writeSerializable(this.neloEnable);
        parcel.writeSerializable(this.neloDebug);
        parcel.writeInt(this.maxFileSize);
        parcel.writeSerializable(this.sendInitLog);
    }


}
