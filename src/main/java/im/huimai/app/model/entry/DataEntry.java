/*
 * Describes one file attached to a conference, mixing server fields that Gson fills through
 * @SerializedName with unannotated fields such as downloadSize, previousFileSize, compeleteTime,
 * path, startTime, status and isSelected, which Gson maps by their own Java names. The three
 * nested enums name int codes: Status for the status field, FilePower for filePower and
 * FilePowerStatus for filePowerStatus. Since the fields keep raw numbers, callers compare them
 * with the enum's value(). Three constructors cover no-arg creation, an id-only instance and one
 * that sets the status, timing, path and identifying fields together.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class DataEntry extends BaseEntry {
	private static final long serialVersionUID = 8416750291987787881L;

	/**
	 * Codes for the status field, PAUSE 0 through COMPELETE 5; value() returns the boxed code, for
	 * example DOWNLOADED gives 2.
	 */
	public enum Status {
		PAUSE(0), DOWNLOADING(1), DOWNLOADED(2), CANCEL(3), WAITING(4), COMPELETE(5);

		private Integer value;

		Status(Integer value) {
			this.value = value;
		}

		public Integer value() {
			return value;
		}
	}

	/**
	 * 文件下载的权限，0：直接下载，1：分享后可下载，2：不可以下载
	 */
	public enum FilePowerStatus {
		/**
		 * Mirrors file_power_status codes 0, 1 and 2; compare filePowerStatus with value(), not
		 * ordinal(), since reordering the constants would change ordinal() but not the codes.
		 */
		CAN_DOWNLOAD(0), CAN_DOWNLOAD_AFTER_SHARE(1), CAN_NOT_DOWNLOAD(2);

		private final int value;

		private FilePowerStatus(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * 下载的权限，0：签到都不可以下载，1：签到以后可以下载，2：所有用户可以下载，3：分享后可以下载
	 */
	public enum FilePower {
		/**
		 * Mirrors file_power codes 0 to 3; DOWNLOAD_AFTER_SHARE is 3 here while the share case in
		 * FilePowerStatus is 1, so the two enums are not interchangeable.
		 */
		DOWNLOAD_NO_ONE(0), DOWNLOAD_FOR_ATTENDEE(1), DOWNLOAD_FOR_EVERYONE(2), DOWNLOAD_AFTER_SHARE(3);
		private final int value;

		private FilePower(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	/** 文件ID */
	@SerializedName(value = "file_id")
	private Long id;
	/** 消费的会豆数 0为免费 */
	@SerializedName(value = "confbean_cost")
	private int confbeanCost;
	/** 文件创建时间 */
	@SerializedName(value = "file_ctime")
	private String fileCTime;
	/** 文件大小 */
	@SerializedName(value = "file_fsize")
	private long fileFSize;

	/** 下载的权限，取值见 FilePower */
	@SerializedName(value = "file_power")
	private int filePower;
	/** 文件下载的权限，取值见 FilePowerStatus */
	@SerializedName(value = "file_power_status")
	private int filePowerStatus;
	/** 分享次数 */
	@SerializedName(value = "stat_share_count")
	private int statShareCount;
	/** 下载次数 */
	@SerializedName(value = "stat_download_count")
	private int statDownloadCount;
	/** 点赞次数 */
	@SerializedName(value = "stat_like_count")
	private int statLikeCount;
	/** 收藏次数 */
	@SerializedName(value = "stat_collect_count")
	private int stateCollectCount;
	/** 评论次数 */
	@SerializedName(value = "stat_comment_count")
	private int stateCommentCount;
	/** 分享 */
	@SerializedName(value = "stat_share")
	private int stateShare;
	/** 点赞 */
	@SerializedName(value = "stat_like")
	private int stateLike;
	/** 收藏 */
	@SerializedName(value = "stat_collect")
	private int stateCollect;
	/** 文件预览 */
	@SerializedName(value = "file_preview_state")
	private int filePreviewState;
	/** 文件的多个预览 */
	@SerializedName(value = "file_preview")
	private String[] filePreviews;
	private long downloadSize;
	/**
	 * Same mapping rule as downloadSize, under the key previousFileSize.
	 */
	private long previousFileSize;
	/**
	 * Boxed, so it stays null until set, which keeps an unset time distinct from 0.
	 */
	private Long compeleteTime;
	/** 文件名称 */
	@SerializedName(value = "file_name")
	private String fileName;
	/** 文件src */
	@SerializedName(value = "file_src")
	private String fileSrc;
	/** 路径 */
	private String path;
	/** 文件后缀 */
	@SerializedName(value = "file_suffix")
	private String fileSuffix;
	/** 展会ID */
	@SerializedName(value = "conf_id")
	private Long confId;
	/** 展会名字 */
	@SerializedName(value = "conf_name")
	private String confName;
	/** 分享的url */
	@SerializedName(value = "file_share_url")
	private String fileShareUrl;
	/** 七牛的域名 */
	@SerializedName(value = "qiniu_host")
	private String qiniuHost;
	/** 分享资料的时候的图标url */
	@SerializedName(value = "file_share_logo_url")
	private String fileShareLogoUrl;

	/** 是否被选中 */
	private boolean isSelected;

	/**
	 * A Long, unlike the string times in ConferenceEntry; null unless set by setStartTime, the
	 * twelve-argument constructor or a startTime key.
	 */
	private Long startTime;

	/**
	 * Holds one of the Status codes; null after the no-arg and id-only constructors until
	 * setStatus runs.
	 */
	private Integer status;

	public int getConfbeanCost() {
		return confbeanCost;
	}

	public void setConfbeanCost(int confbeanCost) {
		this.confbeanCost = confbeanCost;
	}

	public String getFileCTime() {
		return fileCTime;
	}

	public void setFileCTime(String fileCTime) {
		this.fileCTime = fileCTime;
	}

	public long getFileFSize() {
		// Primitive, so it reads 0 when file_fsize was absent.
		return fileFSize;
	}

	public int getFilePower() {
		return filePower;
	}

	public void setFilePower(int filePower) {
		this.filePower = filePower;
	}

	public int getFilePowerStatus() {
		return filePowerStatus;
	}

	public void setFilePowerStatus(int filePowerStatus) {
		this.filePowerStatus = filePowerStatus;
	}

	public int getStatShareCount() {
		return statShareCount;
	}

	public void setStatShareCount(int statShareCount) {
		this.statShareCount = statShareCount;
	}

	public int getStatDownloadCount() {
		return statDownloadCount;
	}

	public void setStatDownloadCount(int statDownloadCount) {
		this.statDownloadCount = statDownloadCount;
	}

	public int getStatLikeCount() {
		return statLikeCount;
	}

	public void setStatLikeCount(int statLikeCount) {
		this.statLikeCount = statLikeCount;
	}

	public int getStateCollectCount() {
		return stateCollectCount;
	}

	public void setStateCollectCount(int stateCollectCount) {
		this.stateCollectCount = stateCollectCount;
	}

	public int getStateCommentCount() {
		return stateCommentCount;
	}

	public void setStateCommentCount(int stateCommentCount) {
		this.stateCommentCount = stateCommentCount;
	}

	public int getStateShare() {
		return stateShare;
	}

	public void setStateShare(int stateShare) {
		this.stateShare = stateShare;
	}

	public int getStateLike() {
		return stateLike;
	}

	public void setStateLike(int stateLike) {
		this.stateLike = stateLike;
	}

	public int getStateCollect() {
		return stateCollect;
	}

	public void setStateCollect(int stateCollect) {
		this.stateCollect = stateCollect;
	}

	public int getFilePreviewState() {
		return filePreviewState;
	}

	public void setFilePreviewState(int filePreviewState) {
		this.filePreviewState = filePreviewState;
	}

	public String[] getFilePreviews() {
		// Returns the held array itself, or null when file_preview was absent.
		return filePreviews;
	}

	public void setFilePreviews(String[] filePreviews) {
		this.filePreviews = filePreviews;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getPreviousFileSize() {
		return previousFileSize;
	}

	public void setPreviousFileSize(long previousFileSize) {
		this.previousFileSize = previousFileSize;
	}

	public Long getCompeleteTime() {
		return compeleteTime;
	}

	public void setCompeleteTime(Long compeleteTime) {
		this.compeleteTime = compeleteTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSrc() {
		return fileSrc;
	}

	public void setFileSrc(String fileSrc) {
		this.fileSrc = fileSrc;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public Long getConfId() {
		return confId;
	}

	public void setConfId(Long confId) {
		this.confId = confId;
	}

	public String getConfName() {
		return confName;
	}

	public void setConfName(String confName) {
		this.confName = confName;
	}

	public String getFileShareUrl() {
		return fileShareUrl;
	}

	public void setFileShareUrl(String fileShareUrl) {
		this.fileShareUrl = fileShareUrl;
	}

	/**
	 * Leaves object fields null and primitives 0 or false; Gson fills the rest from the JSON.
	 */
	public DataEntry() {
		super();
	}

	public DataEntry(Long id) {
		super();
		this.id = id;
	}

	/**
	 * fileSize is unboxed into the primitive fileFSize, so passing null throws
	 * NullPointerException, while the other boxed arguments may be null. Fields not listed, such
	 * as filePower and the counts, stay 0.
	 */
	public DataEntry(Long id, Long startTime, Long compeleteTime, Integer status, String fileName, String fileSrc,
			String path, String fileSuffix, Long confId, String confName, Long fileSize, String fileShareUrl) {
		super();
		this.id = id;
		this.startTime = startTime;
		this.compeleteTime = compeleteTime;
		this.status = status;
		this.fileName = fileName;
		this.fileSrc = fileSrc;
		this.path = path;
		this.fileSuffix = fileSuffix;
		this.confId = confId;
		this.confName = confName;
		this.fileFSize = fileSize;
		this.fileShareUrl = fileShareUrl;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Takes a boxed Long and unboxes it, so null throws NullPointerException, while getFileFSize
	 * returns a primitive.
	 */
	public void setFileFSize(Long fileSize) {
		this.fileFSize = fileSize;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getQiniuHost() {
		return qiniuHost;
	}

	public void setQiniuHost(String qiniuHost) {
		this.qiniuHost = qiniuHost;
	}

	public String getFileShareLogoUrl() {
		return fileShareLogoUrl;
	}

	public void setFileShareLogoUrl(String fileShareLogoUrl) {
		this.fileShareLogoUrl = fileShareLogoUrl;
	}
}
