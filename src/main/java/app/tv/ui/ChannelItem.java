package app.tv.ui;

public final class ChannelItem {
	public final String kind;
	public final String key;
	public final String title;
	public final String imageUrl;
	public String label;
	public String genre;
	public String extra;
	public int flags, state;
	/** An episode's season and number (Prog.onPlay). */
	public int season, episode;

	/**
	 * A null key, title or image becomes an empty string, so callers can use equals and isEmpty
	 * directly. The kind is stored as given.
	 */
	public ChannelItem(String kind, String key, String title, String image) {
		this.label = "";
		this.genre = "";
		this.extra = "";
		this.kind = kind;
		this.key = key == null ? "" : key;
		this.title = title == null ? "" : title;
		this.imageUrl = image == null ? "" : image;
		this.flags = 0;
		this.state = 0;
	}
}
