/**
 * Builds the main menu's view tree in its constructor. It picks one of two sets of loader, input
 * panel, content and background, depending on whether Game.source is the default. It then adds the
 * help, options and list panels plus the elements and menu item read from streams, and registers
 * itself as Game.mainMenu last. Events are tried on the help panel, then the options panel, then
 * the base view.
 */
public final class MainMenu extends BaseView
{

	public final void apply(int i, boolean flag, Context context)
	{
		super.apply(i, flag, context);
	}

	public MainMenu()
	{
		if(Util.isDefault(Game.source))
		{
			// In the default case a Blender is the input panel, and the panel's slider list
			// becomes the target of the up and down handlers read from the slider stream.
			loader = new DefaultLoader();
			Blender blender = new Blender();
			Game.prepare(blender);
			input = blender;
			MenuLayout layout = new MenuLayout(loader, input);
			Game.addChild(this, layout);
			this.layout = layout;
			DefaultContent defaultContent = new DefaultContent();
			Game.addChild(this, defaultContent);
			content = defaultContent;
			DataStream menuStream = Util.openStream(196632);
			Background back = new Background();
			Util.setVisible(false, back);
			Game.addChild(this, back);
			background = back;
			Panel newPanel = new Panel();
			Game.addChild(this, newPanel);
			panel = newPanel;
			Panel p = panel;
			DataStream sliderStream = Util.openStream(196632);
			Context upHandler = Game.getContext(sliderStream, 88);
			Context downHandler = Game.getContext(sliderStream, 87);
			SliderView b = p.list;
			// Each handler's mode is read and written back unchanged, its target becomes the list,
			// and its progress restarts at 0.
			int c = downHandler.mode;
			downHandler.target = b;
			downHandler.mode = c;
			downHandler.progress = 0;
			int c2 = upHandler.mode;
			upHandler.target = b;
			upHandler.mode = c2;
			upHandler.progress = 0;
			Game.bindKeys(sliderStream, 24, 82, 2, Game.screens.cleaner);
			Game.bindKeys(menuStream, 26, 127, 1, Game.screens.cleaner);
			Game.bindKeys(menuStream, 28, 138, 6, Game.screens.cleaner);
		}
		else
		{
			// Otherwise the source's state is a FrameState. Its data is loaded from the state
			// stream before the state loader and state panel that take it are built.
			FrameState state = (FrameState) Game.source.state;
			state.data = (byte[]) Game.getObject(0, Util.openStream(Game.stateStreamId()));
			loader = new StateLoader(state);
			StatePanel statePanel = new StatePanel(state);
			Util.preparePanel(statePanel);
			input = statePanel;
			MenuLayout layout = new MenuLayout(loader, input);
			Game.addChild(this, layout);
			this.layout = layout;
			StateContent stateContent = new StateContent();
			Game.addChild(this, stateContent);
			content = stateContent;
			StateBackground back = new StateBackground();
			Util.setVisible(false, back);
			Game.addChild(this, back);
			background = back;
			Game.bindKeys(Util.openStream(213018), 28, 93, 6, Game.screens.cleaner);
		}

		DataStream stream = Util.openStream(172053);
		Cleaner cleaner = Game.screens.cleaner;
		// The input context drives whichever input panel the branch chose, so it has to be set up
		// after that branch.
		Context inputContext = Game.getContext(stream, 53);
		inputContext.target = input;
		inputContext.mode = inputContext.mode;
		inputContext.progress = 0;
		Game.bindKeys(stream, 13, 27, 11, cleaner);

		Game.setState(false, true, content);

		HelpPanel helpPanel = new HelpPanel();
		Util.setVisible(false, helpPanel);
		Game.addChild(this, helpPanel);
		help = helpPanel;

		OptionsPanel optionsPanel = new OptionsPanel();
		Util.setVisible(false, optionsPanel);
		Game.addChild(this, optionsPanel);
		options = optionsPanel;

		DataStream itemStream = Util.openStream(172053);
		// itemStream supplies elements 15, 17 and 16 in that order. Element 17 goes inside the
		// list panel; the other two go directly under the menu.
		Game.addChild(this, Util.getElement(itemStream, 15));

		ListPanel listPanel = new ListPanel();
		Game.addChild(this, listPanel);
		Game.addChild(listPanel, Util.getElement(itemStream, 17));
		Game.addChild(this, Util.getElement(itemStream, 16));
		Game.addChild(this, Util.getElement(Util.openStream(172053), 18));
		Game.addChild(this, Util.getElement(Util.openStream(172053), 19));

		list = listPanel;
		MenuItem item = (MenuItem) Game.getObject(54, Util.openStream(172053));
		Game.attach(this, item);

		Util.bindItem(item, content, this);

		// Set last, so code that checks Game.mainMenu for null, such as Cleaner.sweep, sees the
		// menu only once it is fully built.
		Game.mainMenu = this;

	}

	public OptionsPanel options;
	public HelpPanel help;
	public Panel panel;
	public Background background;
	public Loader loader;
	public ListPanel list;
	public ContentPanel content;

	/**
	 * Returns true as soon as one handler takes the event. Once help takes it, options and the
	 * base view are not asked.
	 */
	public final boolean handleEvent(Element slot, int i, int j)
	{
		boolean flag = help.handleEvent(slot, i, j);
		if(!flag)
		{
			flag = options.handleEvent(slot, i, j);
		}
		if(!flag && !super.handleEvent(slot, i, j))
		{
			return false;
		}
		return true;
	}


	public AnimatedPanel input;

	/** The game's parts (CombatController). */
	public MenuLayout layout;
	public GameDialog dialog;
	public CardScreen screen;
	public Header header;
	public Tooltip tooltip;
	public ActionBar actionBar;
	public Node sidePanel;
	public Node overlay;
	public Node extra;
}
