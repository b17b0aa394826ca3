/*
 * Contract for a download task: source URL, destination path, priority, description and total
 * size.
 */
package com.ixnoro.entity

public interface DownloadFileInfo {
    public abstract val priority:Int;
    public abstract val downloadUrl:String;
    public abstract val targetPath:String;
    public abstract val description:String;
    public abstract val fileTotalSize:Int;
}
