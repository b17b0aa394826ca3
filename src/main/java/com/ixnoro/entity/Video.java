/*
 * Describes one video of an online course and lets it travel between screens as a Parcelable. It
 * also serves as a download job through DownloadFileInfo. The Parcel constructor and writeToParcel
 * share one field order, and nullable Integers travel as boxed values. For the download side,
 * getDownloadUrl, getTargetPath, getDescription and getFileTotalSize map onto videoUrl, the video
 * folder, videoName and fileSize. getPriority reports priorityValue, which the caller sets and
 * which is never written to a parcel.
 */
package com.ixnoro.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnoro.utils.DirUtils;

/**
 * One video (action) of an online course. collect 1 means the user collected it; lock is set by
 * the course screen for videos that need the online VIP; videoTime and restTime are seconds.
 */
public class Video implements Parcelable, DownloadFileInfo {

    private int id;
    private String videoName;
    private String videoUrl;
    private String cover;
    private String detail;
    /**
     * Nullable because the server may leave it out; getVideoTime returns null in that case rather
     * than 0.
     */
    private Integer videoTime;
    private Integer restTime;
    private String calorie;
    private Integer recordCount;
    /**
     * Kept as an int, not a boolean, so getCollect and isCollect both return the raw value, for
     * example 1 for a collected video.
     */
    private int collect;
    private boolean lock;
    /** 0 locked, 1 unlocked (course package videos). */
    private Integer isUnlock;
    /** Picture shown with the video's explanation (a course package video gets the package cover). */
    private String detailPic;
    /** The video's id and its part's id, as the course detail's catalogue gives them. */
    private Integer videoId;
    private Integer partId;
    /** The video file's size in bytes, as the course detail gives it. */
    private int fileSize;
    /** Download order: higher first (not parcelled). */
    private transient int priorityValue;

    /**
     * No-argument constructor; it leaves every field at its default (0, false or null).
     */
    public Video() {
    }

    /**
     * Reads in the same order writeToParcel writes; a field added on only one side shifts every
     * later value.
     */
    protected Video(Parcel in) {
        id = in.readInt();
        videoName = in.readString();
        videoUrl = in.readString();
        cover = in.readString();
        detail = in.readString();
        // readValue returns the boxed value together with its null, so a video without a time
        // comes back with null and not 0.
        videoTime = (Integer) in.readValue(Integer.class.getClassLoader());
        restTime = (Integer) in.readValue(Integer.class.getClassLoader());
        calorie = in.readString();
        recordCount = (Integer) in.readValue(Integer.class.getClassLoader());
        collect = in.readInt();
        // lock was written as 1 or 0, and any non-zero int reads back as true.
        lock = in.readInt() != 0;
        isUnlock = (Integer) in.readValue(Integer.class.getClassLoader());
        detailPic = in.readString();
        videoId = (Integer) in.readValue(Integer.class.getClassLoader());
        partId = (Integer) in.readValue(Integer.class.getClassLoader());
        // fileSize is read last, matching the last write, so a receiver that reads several Videos
        // from one parcel ends each one at the right place.
        fileSize = in.readInt();
    }

    /**
     * A parcelled copy leaves out priorityValue, so the copy reads it as 0 until setPriorityValue
     * is called again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(videoName);
        dest.writeString(videoUrl);
        dest.writeString(cover);
        dest.writeString(detail);
        dest.writeValue(videoTime);
        dest.writeValue(restTime);
        dest.writeString(calorie);
        dest.writeValue(recordCount);
        dest.writeInt(collect);
        // Parcel has no boolean write in use here, so lock is sent as 1 or 0.
        dest.writeInt(lock ? 1 : 0);
        dest.writeValue(isUnlock);
        dest.writeString(detailPic);
        dest.writeValue(videoId);
        dest.writeValue(partId);
        dest.writeInt(fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks for this static CREATOR field to rebuild a Video or an array of them.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /** Reads one Video where a parcel holds several in a row (CourseVideo). */
    public static Video createFromParcel(Parcel in) {
        // Delegates to CREATOR, so it reads exactly the fields that writeToParcel wrote for one
        // video and leaves the parcel positioned at the next one.
        return CREATOR.createFromParcel(in);
    }

    public int getId() {
        return id;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCover() {
        return cover;
    }

    public String getDetail() {
        return detail;
    }

    public Integer getVideoTime() {
        return videoTime;
    }

    public Integer getRestTime() {
        return restTime;
    }

    public String getCalorie() {
        return calorie;
    }

    public Integer getRecordCount() {
        return recordCount;
    }

    public int getCollect() {
        return collect;
    }

    /**
     * Returns the same int as getCollect; it is not a boolean, so callers compare it with 1
     * themselves.
     */
    public int isCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDetailPic() {
        return detailPic;
    }

    public void setDetailPic(String detailPic) {
        this.detailPic = detailPic;
    }

    public Integer getVideoId() {
        return videoId;
    }

    public Integer getPartId() {
        return partId;
    }

    public Integer getIsUnlock() {
        return isUnlock;
    }

    /**
     * Plain accessor for the download order; the field is transient, so Java serialization and
     * Gson's default settings also skip it.
     */
    public int getPriorityValue() {
        return priorityValue;
    }

    public void setPriorityValue(int priorityValue) {
        this.priorityValue = priorityValue;
    }

    // DownloadFileInfo: a course video is downloaded from videoUrl into the video folder
    @Override
    public int getPriority() {
        return priorityValue;
    }

    @Override
    public String getDownloadUrl() {
        return videoUrl;
    }

    @Override
    public String getTargetPath() {
        // Every course video has the same target, DirUtils.getVideoDir(), so the folder does not
        // depend on which video it is.
        return DirUtils.getVideoDir();
    }

    @Override
    public String getDescription() {
        return videoName;
    }

    @Override
    public int getFileTotalSize() {
        // Reports fileSize in bytes as the course detail gave it, and 0 when the detail left it
        // out.
        return fileSize;
    }
}
