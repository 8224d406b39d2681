public final class ConfigKeys
{
	public TextBuffer staticPage;
	public TextBuffer wapStaticPage;
	public TextBuffer wapPage;
	public TextBuffer nullPage;

	public ConfigKeys() {
		this.staticPage = new TextBuffer(Util.encode("static"),0);
		this.wapPage = new TextBuffer(Util.encode("wap"),0);
		this.wapStaticPage = new TextBuffer(Util.encode("wapstatic"),0);
		new TextBuffer(Util.encode(""),0);
		this.nullPage = new TextBuffer(Util.encode("NULL"),0);
	}
}
