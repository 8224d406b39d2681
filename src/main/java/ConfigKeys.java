/**
 * Builds four page-name text buffers once in the constructor, each wrapping a fixed lowercase
 * string with a second argument of zero, and exposes them as public fields.
 */
public final class ConfigKeys
{
	public TextBuffer staticPage;
	public TextBuffer wapStaticPage;
	public TextBuffer wapPage;
	public TextBuffer nullPage;

	public ConfigKeys() {
		this.staticPage = new TextBuffer(Util.toText("static"),0);
		this.wapPage = new TextBuffer(Util.toText("wap"),0);
		this.wapStaticPage = new TextBuffer(Util.toText("wapstatic"),0);
		new TextBuffer(Util.toText(""),0);
		this.nullPage = new TextBuffer(Util.toText("null"),0);
	}
}
