/**
 * Builds a fixed 176 by 191 screen and wires it to the current game state. The screen holds three
 * stacked item cells, a board widget with a hidden grid and a slider, a status panel and two menu
 * items from the loaded stream. Key contexts are pointed at the slots or the board and grouped
 * with Game.bindKeys. The last step fills the current layer's text lines from level data when the
 * layer asks for it, then applies its timer and mode. setDimmed later changes only one style slot
 * of the board.
 */
public class CardScreen extends Node {

    /**
     * Sends 28 to the board's style slot 5 when dimmed and 0 otherwise.
     */
    public void setDimmed(boolean dimmed) {
        short v = 0;
        if(dimmed)
            v = 28;
        Game.setItemStyle(5, v, board);
    }

    public MenuItem confirmButton;
    public MenuItem playerPanel;
    public int mode;
    public Grid menuPanel;
    public MenuItem statusPanel;
    public Animation resources;
    /**
     * Always three cells, filled by the constructor before the layout loop reads them.
     */
    public ItemCell slots[] = new ItemCell[3];
    public ItemWidget board;
    public SliderView infoPanel;
    public DataStream levelData;
    /** The screen takes no answer while the card is shown (Util.setInteractive). */
    public boolean locked = true;
    /** menuPanel and infoPanel under the names the game reads. */
    public Grid bonusPanel;
    public SliderView timerLabel;

    public CardScreen() {
        for(int i = 0; i < 3; i++)
            slots[i] = new ItemCell();
        board = new ItemWidget(1);
        resources = new Animation();
        menuPanel = new Grid();
        bonusPanel = menuPanel;

        hidden = true;
        
        // The whole screen: 176 wide and 191 tall at the origin.
        Util.setBounds((short)0, (short)0, (short)176, (short)191, this);
        
        // Initialize the level data stream
        DataStream stream = levelData = Toolkit.loadResource(172053);
        DataStream source = levelData;
        Game.attach(this, Util.getElement(source, 74));
        AnimFrame baseSequence = Util.getFrame(source, 72);
        AnimFrame layoutSequence = Util.getFrame(source, 73);
        AnimFrame counterSequence = Util.getFrame(source, 82);
        // Lays out the slots from last to first in 148 by 29 cells at x 14 with a 33 pixel stride:
        // slot 0 at y 92, slot 1 at 125 and slot 2 at 158, which leaves a 4 pixel gap between
        // them.
        for (int j = 2; j >= 0; j--) {
            Util.setBounds((short)14, (short)(92 + j * 33), (short)148, (short)29, slots[j]);
            ItemCell cell = slots[j];
            {
                // Both frames come from the same resource: index 1 becomes the primary frame and
                // index 0 the secondary one, whose brush also gives the sprite height below.
                TypedHolder primaryFrame = Engine.loadFrame(Toolkit.loadResource(106509), 1);
                TypedHolder secondaryFrame = Engine.loadFrame(Toolkit.loadResource(106509), 0);
                Game.startAnimation(0, 1, 53, 2000, 17, cell.animation);
                cell.primaryFrame = primaryFrame;
                cell.secondaryFrame = secondaryFrame;
                cell.baseSequence = baseSequence;
                cell.layoutSequence = layoutSequence;
                // The sprite is centred in the 17 pixel grid row with this height, so a height of
                // 11 gives y = (17 - 11) / 2 = 3.
                short frameHeight = (short) ((Resource) secondaryFrame.brush).buffer[1];
                LayoutWidget layout = new LayoutWidget(0);
                cell.layout = layout;
                Game.setFrame(layoutSequence, layout);
                // Centres the layout in its cell; the cell is also 148 by 29, so both offsets are
                // (148 - 148) / 2 = 0 and (29 - 29) / 2 = 0.
                Util.setBounds((short)((cell.width - 148) / 2), (short)((cell.height - 29) / 2), (short)148, (short)29, layout);
                Game.attach(cell, layout);
                // Only the primary counter gets counterSequence and a bound source; both counters
                // get frame j, the slot's own index, and the same padding.
                CounterItem counter = cell.primaryCounter = new CounterItem();
                counter.sequence = counterSequence;
                Engine.bindCounterSource(counter.source, counter);
                Game.setFrame(j, counter);
                Engine.setCounterPadding((short)7, (short)0, counter);
                Engine.setCounterPadding((short)4, (short)6, counter);
                Game.attach(cell, counter);
                counter = cell.secondaryCounter = new CounterItem();
                Game.setFrame(j, counter);
                Engine.setCounterPadding((short)7, (short)0, counter);
                Engine.setCounterPadding((short)4, (short)6, counter);
                Game.attach(cell, counter);
                // The grid fits inside the 148 by 29 layout: it spans x 31 to 144 and y 6 to 23.
                Grid cellGrid = cell.grid;
                Util.setBounds((short)31, (short)6, (short)113, (short)17, cellGrid);
                cellGrid.hidden = true;
                Game.configureGrid(false, false, (short)17, (short)0, cellGrid);
                Game.attach(layout, cellGrid);
                // The sprite wraps the cell's grid, starts disabled and is styled with the
                // secondary frame, spanning the grid's full 113 pixel width.
                Sprite sprite = new Sprite(cell.grid);
                cell.sprite = sprite;
                Game.setEnabled(false, sprite);
                Util.setStyle(cell.secondaryFrame, sprite);
                Util.setBounds((short)0, (short)((17 - frameHeight) / 2), (short)113, frameHeight, sprite);
            }
        }
        {
            Animation animation = resources;
            Game.startAnimation(1, 1, 76, 1500, 26, animation);
        }
        // Declared outside the block because the menu grid below is sized to and inserted into
        // this same content anchor.
        Node content;
        {
            ItemWidget widget = board;
            // Copies the board's own fourth margin into style slot 3.
            Game.setItemStyle(3, widget.margins[3], widget);
            // The board spans x 2 to 174 and y 1 to 84, which ends above the first slot at y 92.
            Toolkit.setItemBounds((short)2, (short)1, (short)172, (short)83, 0, widget);
            Util.setEnabled(true, widget);
            content = widget.anchor;
            Util.setStyle(Engine.loadFrame(Toolkit.loadResource(106509), 5), widget.panel);
            Game.setItemStyle(1, (short) 22, widget);
            content.hidden = true;
            Game.attach(this, widget);
        }
        {
            Grid grid = menuPanel;
            // The grid stays hidden and takes the content anchor's size before it is inserted and
            // attached there.
            Game.configureGrid(false, false, (short)0, (short)26, grid);
            grid.hidden = true;
            Game.setSize(content.width, content.height, grid);
            Util.insertGrid(content, grid);
            Game.attach(content, grid);
        }
        DataStream levelStream = levelData;
        AnimFrame trackSequence = Util.getFrame(levelStream, 89);
        AnimFrame thumbSequence = Util.getFrame(levelStream, 90);
        // timerLabel is the same slider object, placed as a 19 by 19 box at (144, 3) on the board
        // rather than on the screen.
        SliderView slider = infoPanel = new SliderView(trackSequence, thumbSequence);
        timerLabel = slider;
        Util.setBounds((short)144, (short)3, (short)19, (short)19, slider);
        Game.attach(board, slider);
        // The status panel and its label sprite are attached to the screen as separate children.
        statusPanel = new MenuItem();
        statusPanel.label = new Sprite();
        Game.attach(this, statusPanel);
        Game.attach(this, statusPanel.label);
        // Both items come from the same stream; they are attached with a null parent rather than
        // this screen.
        confirmButton = Game.getMenuItem(stream, 80);
        playerPanel = Game.getMenuItem(stream, 81);
        Game.attach(null, confirmButton);
        Game.attach(null, playerPanel);
        // Only the first two bindKeys calls use this captured cleaner; the later ones read
        // Game.state.cleaner again.
        Cleaner cleaner = Game.state.cleaner;
        DataStream keyStream = levelData;
        // Each context is looked up by id, gets its target and has its progress reset to 0;
        // assigning mode to itself leaves it unchanged.
        Context context = Engine.getContext(keyStream, 112);
        context.target = confirmButton;
        context.mode = context.mode;
        context.progress = 0;
        context = Engine.getContext(keyStream, 111);
        context.target = confirmButton;
        context.mode = context.mode;
        context.progress = 0;
        Game.bindKeys(keyStream, 11, 109, 1, cleaner);
        Game.bindKeys(keyStream, 12, 113, 1, cleaner);
        context = Engine.getContext(keyStream, 115);
        context.target = slots[0];
        context.mode = context.mode;
        context.progress = 0;
        DataStream boardStream = levelData;
        context = Engine.getContext(boardStream, 100);
        context.target = board;
        context.mode = context.mode;
        context.progress = 0;
        Game.bindKeys(boardStream, 10, 98, 1, Game.state.cleaner);
        levelStream = levelData;
        // Contexts 120 to 125 target slots[2 - i / 2], two per slot in reverse order: 120 and 121
        // go to slot 2, 122 and 123 to slot 1, and 124 and 125 to slot 0.
        for (int i = 0; i < 6; i++) {
            Context ctx = Engine.getContext(levelStream, 120 + i);
            ctx.target = slots[2 - i / 2];
            ctx.mode = ctx.mode;
            ctx.progress = 0;
        }
        Game.bindKeys(levelStream, 7, 103, 1, Game.state.cleaner);
        levelStream = levelData;
        // Contexts 117 and 118 both target the board.
        for (int i = 0; i < 2; i++) {
            context = Engine.getContext(levelStream, 117 + i);
            context.target = board;
            context.mode = context.mode;
            context.progress = 0;
        }
        Game.bindKeys(levelStream, 6, 101, 1, Game.state.cleaner);
        levelStream = levelData;
        // Dividing by 1 leaves i, so context 130 targets slot 2, 131 targets slot 1 and 132
        // targets slot 0.
        for (int i = 0; i < 3; i++) {
            context = Engine.getContext(levelStream, 130 + i);
            context.target = slots[2 - i / 1];
            context.mode = context.mode;
            context.progress = 0;
        }
        Game.bindKeys(levelStream, 9, 107, 1, Game.state.cleaner);
        levelStream = levelData;
        // Contexts 127 and 128 both target the board.
        for (int i = 0; i < 2; i++) {
            context = Engine.getContext(levelStream, 127 + i);
            context.target = board;
            context.mode = context.mode;
            context.progress = 0;
        }
        Game.bindKeys(levelStream, 8, 105, 1, Game.state.cleaner);
        {
            GameState gameState = Game.state;
            Layer layer = gameState.layer;
            ProgressNode node = Util.getTree();
            // The depth is read before Toolkit.applyMode runs, and the child node is chosen from
            // this saved value.
            int depth = layer.height;
            Toolkit.applyMode(gameState.mode, this);
            // Runs only when the layer is both dirty and loaded. It loads the data of the node at
            // this depth and reads four text lines starting at layer.offset, each readText
            // returning the offset of the next line.
            if(layer.dirty && layer.loaded) {
                node = node.children[depth];
                byte data[] = (byte[]) Engine.loadData(0, node.source.id);
                TextBuffer strBuffer = new TextBuffer(0);
                int offset = layer.offset;
                for(int j = 0; j < 4; j++) {
                    offset = Game.readText(data, offset, strBuffer, node);
                    Util.assignChars(strBuffer, layer.lines[j]);
                }
                // Clearing the flag keeps the text from being read again the next time the screen
                // is built.
                layer.dirty = false;
                TextBuffer buffers[] = new TextBuffer[3];
                for(int j = 0; j < 3; j++)
                    buffers[j] = new TextBuffer(0);
                for(int j = 0; j < 3; j++) {
                    Util.assignChars(layer.lines[layer.order[j]], buffers[j]);
                }
                for(int j = 0; j < 3; j++) {
                    Util.assignChars(buffers[j], layer.lines[0 + j]);
                }
            }
            // The timer state is skipped when the height is 6, and the layer mode is skipped when
            // the state is 5.
            if(layer.height != 6)
                Util.setTimerState(layer, this);
            if(layer.state != 5)
                Toolkit.applyLayerMode(layer.state, layer, this);
        }
    }

}
