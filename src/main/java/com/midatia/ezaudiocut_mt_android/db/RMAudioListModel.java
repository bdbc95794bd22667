/*
 * Stores one audio entry as a row of the t_audiolist table through ORMLite, and each field maps to
 * a column of the same name. The field initializers give a new instance a random UUID key, the
 * current time for both dates, and neutral defaults, so a bare constructor call yields a row that
 * can be inserted at once. RMAudioListModelDAO filters on the recycle column and sorts on
 * createDate. RMAudioListTool replaces the uuid with a file base name and fills locationString
 * with quality text before it inserts the row.
 */
package com.midatia.ezaudiocut_mt_android.db;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "t_audiolist")
public class RMAudioListModel implements Serializable {
    /**
     * Primary key: inserting a second row with the same uuid fails, and update and delete find the
     * row by this value. RMAudioListTool overwrites the random default with the file's base name.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid = UUID.randomUUID().toString();
    @DatabaseField(columnName = "createDate")
    private Date createDate = new Date();
    /**
     * Set to the construction time, like createDate, so it holds a value even while recycle is
     * false.
     */
    @DatabaseField(columnName = "deleteDate")
    private Date deleteDate = new Date();
    /**
     * The bitrate fallback in RMAudioListTool reads this as milliseconds and divides it by 1000.0
     * to get seconds.
     */
    @DatabaseField(columnName = "duration")
    private long duration = 0;
    @DatabaseField(columnName = "fileName")
    private String fileName = "";
    @DatabaseField(columnName = "fileSize")
    private long fileSize = 0;
    @DatabaseField(columnName = "fileType")
    private String fileType = "";
    @DatabaseField(columnName = "souceType")
    private String souceType = "";
    @DatabaseField(columnName = "folderID")
    private String folderID = "";
    /**
     * The DAO splits rows on this flag: true rows come from allModelWithInRecycle and false rows
     * from allModelWithOutInRecycle.
     */
    @DatabaseField(columnName = "recycle")
    private boolean recycle = false;
    @DatabaseField(columnName = "newItem")
    private boolean newItem = true;
    @DatabaseField(columnName = "latitude")
    private Double latitude = 0.0;
    @DatabaseField(columnName = "longitude")
    private Double longitude = 0.0;
    /**
     * RMAudioListTool writes the sample rate, bitrate and channel text here, and it skips the
     * media probe when this is already non-empty.
     */
    @DatabaseField(columnName = "locationString")
    private String locationString = "";
    @DatabaseField(columnName = "complete")
    private boolean complete = false;

    /**
     * ORMLite builds instances for query results through this no-argument constructor and then
     * assigns the column fields.
     */
    public RMAudioListModel(){
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFolderID() {
        return folderID;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocationString() {
        return locationString;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getSouceType() {
        return souceType;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public boolean isRecycle() {
        return recycle;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void setSouceType(String souceType) {
        this.souceType = souceType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Includes each of the fifteen persisted fields and wraps string values in single quotes.
        return "RMAudioListModel{" +
                "uuid='" + uuid + '\'' +
                ", createDate=" + createDate +
                ", deleteDate=" + deleteDate +
                ", duration=" + duration +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fileType='" + fileType + '\'' +
                ", souceType='" + souceType + '\'' +
                ", folderID='" + folderID + '\'' +
                ", recycle=" + recycle +
                ", newItem=" + newItem +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationString='" + locationString + '\'' +
                ", complete=" + complete +
                '}';
    }
}
