/*
 * Holds one interaction item that Gson decodes from ia_id, link, group_id and conf_id, with boxed
 * ids that stay null when their key is absent.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class InteractionEntry extends BaseEntry {

	@SerializedName(value = "ia_id")
	private Long iaId;
	@SerializedName(value = "link")
	private String link;
	@SerializedName(value = "group_id")
	private String groupId;
	@SerializedName(value = "conf_id")
	private Long confId;

	public InteractionEntry() {
	}

	public InteractionEntry(Long iaId) {
		super();
		this.iaId = iaId;
	}

	/**
	 * Stores each argument as given; any of them may be null.
	 */
	public InteractionEntry(Long iaId, String link, String groupId, Long confId) {
		super();
		this.iaId = iaId;
		this.link = link;
		this.groupId = groupId;
		this.confId = confId;
	}

	public Long getIaId() {
		return iaId;
	}

	public void setIaId(Long iaId) {
		this.iaId = iaId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Long getConfId() {
		return confId;
	}

	public void setConfId(Long confId) {
		this.confId = confId;
	}

}
