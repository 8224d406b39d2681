/**
 * Screen listing single games and catalogues read from a resource. load parses the catalogue into
 * the parallel arrays of layout, build turns those arrays into list items and scrolling rows
 * inside the views of the page's pack, handleEvent fills the texts and soft-key buttons when an
 * entry is picked, handleCommand runs the picked button's command, and release undoes build and
 * drops the arrays. load must run before build, since build reads layout.count and its arrays, and
 * release expects the tree build left. Entries are either single games (kind 0) or catalogues
 * (kind 1), and every method treats the two apart.
 */
public final class MoreGamesScreen extends Screen
{
  /**
   * Scroll panel that build wraps around the view in pack object 10; handleEvent stops and
   * restarts its scroll for each game picked.
   */
  public ScrollingPanel menuBox;
  /**
   * Template copied from the first catalogue row's caption sprite in build; every added catalogue
   * row copies its bounds, depth, style and width.
   */
  public Sprite labelBox;
  /**
   * Parallel per-entry arrays filled by load. texts holds six rows of count entries (title,
   * detail, extra text, info link, buy link, catalogue name) and images two (icon, overlay); entry
   * i of row r sits at count*r+i, so with count 4 the buy link of entry 2 is texts[18].
   */
  public GridData layout;
  /**
   * Holds the y of the first child of pack object 10, taken in build; handleEvent centres the
   * scroll start of menuBox on it.
   */
  public short anchorX;
  public final short screenType() { return 1; }
  public final short screenId() { return 188; }
  public final void activate() { super.activate(); }
  /** The page takes the keys: the focus goes to the selected entry, which brings up its texts and buttons. */
  public final void onFocus()
  {
    if (list.count > 0)
      Game.setFocus(Util.itemAt(list.selectedIndex, list), Game.director.scene);
  }
  /**
   * Takes down what build made: build reshapes the objects of the page's pack, so the pack goes with the page
   * (this lets go the hold the list lookup took, release lets go the page's) and is read afresh the next time.
   */
  public final void dispose()
  {
    Game.releaseConfig(animation);
  }
  /** The middle key selects as the left soft key does (-63); left and right keys the entries leave choose between the buttons of the game looked at. */
  public final boolean canMoveTo(int key)
  {
    return key == 7 ? handleKey(-63) : Game.moveButton(key, this);
  }
  /**
   * Undoes build: catalogue rows are detached, the menuBox wrapper is taken out with the object 10
   * view attached under object 0, and then the layout arrays are dropped. The slot walk repeats
   * build's test (kind 1 and slotIndex below maxSlot), so it visits the same slots in the same
   * order.
   */
  public final void release()
  {
    int entryCount = layout.count;
    int slotIndex = 0;
    DataStream data = this.stream;
    // Number of catalogue slot views in the pack; slot k is pack object 14+k.
    int maxSlot = (Integer) Game.getObject(12,data);
    for (int i = 0; i < entryCount; i++)
    {
      if (slotIndex < maxSlot && layout.kinds[i]==1)
      {
        Selector subList = (Selector) Util.childAt(0,(ActorView) Game.getObject(14 + slotIndex,data));
        int chCount = layout.itemCounts[i];
        for (int j = 0; j < chCount; j++)
        {
          ActorView labelEl = Util.itemAt(j,subList);
          ScrollingPanel btnMask = (ScrollingPanel) Util.childAt(0,labelEl);
          // Each scroll panel is reset and removed from the root's animations before it is
          // detached, so none stays in that list once its row is gone.
          btnMask.scrollOffset = 0;
          Game.display.root.animations.remove(btnMask);
          Element icon = Util.childAt(0,btnMask);
          // Row 0 came from the pack, so its caption goes back to it and only the scroll panel is
          // dropped; later rows were created in build and are detached whole, button image
          // included.
          if (j==0)
          {
            Game.attach(labelEl,icon);
            Game.attach((Node) null,(Element) btnMask);
          }
          else
          {
            Node n1 = (Node) Util.childAt(1,labelEl);
            Game.attach((Node) null,(Element)(MenuItem) Util.childAt(0,n1));
            Game.attach((Node) null,(Element) n1);
            Game.attach((Node) null,icon);
            Game.attach((Node) null,(Element) btnMask);
          }
        }
        slotIndex++;
      }
    }
    menuBox.scrollOffset = 0;
    Game.display.root.animations.remove(menuBox);
    // The view build placed inside menuBox is attached under object 0 before menuBox itself is
    // detached.
    Game.attach((Node) Game.getObject(0,data),(Element)(ActorView) Game.getObject(10,data));
    Game.attach((Node) null,(Element) menuBox);
    super.release();

    // Six text rows and two image rows per entry, matching the sizes load allocated; count 3
    // clears 18 texts and 6 images.
    int textCount = layout.count * 6;
    int imageCount = layout.count * 2;
    for (int i = 0; i < textCount; i++)
      layout.texts[i] = null;
    for (int i = 0; i < imageCount; i++)
      layout.images[i] = null;
    for (int i = 0; i < layout.count; i++)
    {
      for (int j = 0; j < layout.itemCounts[i]; j++)
      {
        layout.itemImages[i][j] = null;
        layout.itemTitles[i][j] = null;
        layout.itemLinks[i][j] = null;
      }
      layout.itemImages[i] = null;
      layout.itemTitles[i] = null;
      layout.itemLinks[i] = null;
    }
    layout.kinds = null;
    layout.texts = null;
    layout.images = null;
    layout.itemImages = (ImageSprite[][]) null;
    layout.itemTitles = (TextBuffer[][]) null;
    layout.itemLinks = (TextBuffer[][]) null;
    layout.itemImages = (ImageSprite[][]) null;
    layout.overlayX = null;
    layout.overlayY = null;
    layout.itemCounts = null;
    // count is cleared last because every loop above is bounded by it.
    layout.count = 0;
  }
  public MoreGamesScreen(int width, int height)
  {
   // The last argument is always false, as the two byte values compared are equal.
   super(width, height, 0, (byte)0 != (byte)0);
   menuBox=(new ScrollingPanel());
   Util.bindSlot((new Slot()), this);
   this.layout=(new GridData());
   this.labelBox=(new Sprite());
  }



  /**
   * Builds the page from layout, so load must have run. Each single game gets one list item
   * carrying its icon and an optional overlay; each catalogue fills the sub-list of its slot view
   * with one scrolling row per titled game and joins the list only when at least one row remains.
   * Items go into list in entry order and the saved selection is restored at the end.
   */
  public final void build()
  {
    DataStream data=this.stream;

    ActorView av=(ActorView) Game.getObject(10,data);
    Element e1=Util.childAt(0,av);

    // menuBox is set up around the pack's text view and its first child, then placed where that
    // view stands and the view moved inside it, so the text can scroll in place.
    Util.setupScroll(e1,av,30,1,600,0,menuBox);


    Game.attach(this.container,(Element)(menuBox));
    Game.setPosition(av.x,av.y,menuBox);
    Game.attach((Node)(menuBox),(Element)(av));

    anchorX=(e1.y);

    // The first row of the first catalogue slot (object 14) provides the caption style that every
    // added row copies through labelBox, so that slot must hold at least one row.
    Sprite sprite=(Sprite) Util.childAt(0,Util.itemAt(0,(Selector) Util.childAt(0,(ActorView)Game.getObject(14,data))));


    Util.setBounds(sprite.x,sprite.y,sprite.width,sprite.height,labelBox);

    byte align=sprite.depth;
    // The depth is written and the sprite invalidated only when it differs, avoiding an invalidate
    // when it already matches.
    if (labelBox.depth!=align)
    {
      labelBox.depth=align;
      Util.invalidate((Element)labelBox);
    }


    Util.setStyle(sprite.source,labelBox);
    labelBox.width=sprite.width;


    // slotIndex counts catalogue slots used, gameCount the single games placed, inserted the items
    // put into list so far.
    int slotIndex = 0;
    int gameCount = 0;
    int inserted = 0;
    int maxSlot = (Integer) Game.getObject(12,data);
    Selector sel = (Selector) Game.getObject(4,data);
    int entryCount = layout.count;

    Util.ensureCapacity(entryCount,list);

    for (int i = 0; i < entryCount; i++)
    {

      // Any kind other than 1 is laid out as a single game.
      if (layout.kinds[i]!=1)
      {

        av = (ActorView) Game.getObject(13,data);
        MenuItem image = new MenuItem();
        Util.setImage(layout.images[(layout.count*0+i)],image);


        // Centres the icon horizontally in the template view: view width 176 and icon width 64
        // give x = 56; y is fixed at 63.
        int x = (av.width - image.width) / 2;
        Game.setPosition((short) x,(short) 63,image);


        ActorView label;
        // The first game reuses pack object 13 itself; each later game gets a fresh view copying
        // its command, type and bounds, with sel as target.
        if (gameCount==0)
        {
          label=av;
          Game.attach(av,image);
        }
        else
        {
          ActorView newLabel=new ActorView();
          label=newLabel;
          Game.setVisible(true,newLabel);
          Game.attach(newLabel,image);
          newLabel.command=av.command;
          newLabel.target=sel;
          newLabel.type=av.type;

          Util.setBounds(av.x,av.y,av.width,av.height,newLabel);
        }

        // Image row 1 is the overlay, present only when load found an overlay for the current
        // language.
        ImageSprite icon=layout.images[(layout.count*1+i)];

        if (icon!=null)
        {

          MenuItem newIcon=new MenuItem();
          // The overlay sits at its stored offset from the icon: offset (10, 5) over an icon at
          // (56, 63) gives (66, 68).
          Game.setPosition((short)(layout.overlayX[i]+image.x),(short)(layout.overlayY[i]+image.y),newIcon);
          Util.setImage(icon,newIcon);
          Game.attach(label,newIcon);
          Node parent=newIcon.owner;
          // If attaching did not leave the overlay as the parent's last child, it is unlinked and
          // linked again.
          if (parent.lastChild!=newIcon)
          {
            Util.unlink(newIcon, parent);
            Game.link(newIcon,parent);
          }
          Util.invalidate(newIcon);

        }


        gameCount++;
        Util.insertItem(list,label,inserted);
        inserted++;
      }

      else if (slotIndex < maxSlot && layout.kinds[i]==1)
      {
        // Reached only while slotIndex is below maxSlot, so catalogue entries past the last slot
        // are skipped and get no list item.
        av = (ActorView) Game.getObject(14 + slotIndex,data);

        Selector subList = (Selector) Util.childAt(0, av);

        int chCount;

        Util.ensureCapacity(chCount = layout.itemCounts[i],(ListBase) subList);

        // label, the pack's own first row, is the template whose bounds, type, command and button
        // node every later row copies.
        ActorView label = Util.itemAt(0, subList);
        short titleX = 0, titleY = 0, titleWidth = 0, titleHeight = 0;

        for (int j = 0; j < chCount; j++)
        {

          Sprite icon;
          MenuItem btn;

          ScrollingPanel btnMask;

          ActorView labelEl;

          // Row 0 already exists in the pack and must be handled first, because it computes the
          // title rectangle that later rows reuse.
          if (j==0)
          {

            labelEl = Util.itemAt(0, subList);
            icon = (Sprite) Util.childAt(0, labelEl);
            Node n1 = (Node) Util.childAt(1, labelEl);
            btn = new MenuItem();
            Game.attach(n1,btn);


            Node btnIcon = new Node();


            // The title area starts 4 past the button node and keeps the node's left inset on both
            // sides: row at x 0 width 200 and node at x 4 width 40 give x 48 and width 200-40-4-8
            // = 148.
            titleX = (short) (n1.x + n1.width + 4);
            titleWidth = (short) (labelEl.width - n1.width - 4 - 2 * (n1.x - labelEl.x));
            titleY = labelEl.y;
            titleHeight = labelEl.height;

            Util.setBounds(titleX,titleY,titleWidth,titleHeight,btnIcon);

            btnMask = new ScrollingPanel();
            Util.setupScroll(icon,btnIcon,25,0,600,0,btnMask);
            Game.setPosition(titleX,titleY,btnMask);

            Game.attach(btnMask,icon);
            // n1 is detached and attached again after btnMask so that child 0 of every row is its
            // scroll panel and child 1 its button node, the order that later rows, the caption
            // lookups and release rely on.
            Game.attach((Node) null,(Element) n1);
            Game.attach((Node) labelEl,(Element) btnMask);

            Game.attach((Node) labelEl,(Element) n1);

            Game.setSelection(0,false,false,true,subList);
            Util.focus(labelEl,focusSlot);

          }
          else
          {

            // Later rows are built fresh in that same child order: scroll panel holding the
            // caption, then button node holding the button image.
            labelEl = new ActorView();
            icon = new Sprite();
            Node n1 = new Node();
            btn = new MenuItem();
            btnMask = new ScrollingPanel();
            Game.attach(btnMask,icon);
            Game.attach((Node)labelEl,(Element)btnMask);
            Game.attach((Node)labelEl,(Element)n1);

            Game.attach(n1,btn);


            Util.setBounds(label.x,label.y,label.width,label.height,labelEl);
            labelEl.type=label.type;
            labelEl.command=label.command;

            Game.setVisible(true,labelEl);
            // The caption is reached through the row's first child, the scroll panel just
            // attached, and then styled from labelBox.
            Sprite caption = (Sprite) Util.childAt(0,(ScrollingPanel) Util.childAt(0,labelEl));
            Sprite template = labelBox;

            Util.setBounds(template.x,template.y,template.width,template.height,caption);

            byte captionAlign=template.depth;
            if (caption.depth!=captionAlign)
            {
              caption.depth=captionAlign;
              Util.invalidate((Element)caption);
            }

            Util.setStyle(template.source,caption);
            caption.width=template.width;


            n1=(Node) Util.childAt(1,labelEl);
            Element n2 = (Node) Util.childAt(1, label);
            // The button node takes the bounds of the template row's button node.
            Util.setBounds(n2.x,n2.y,n2.width,n2.height,n1);

            Node newBtnIcon = new Node();

            Util.setBounds(titleX,titleY,titleWidth,titleHeight,newBtnIcon);

            Util.setupScroll(icon,newBtnIcon,25,0,600,0,btnMask);
            Game.setPosition(titleX,titleY,btnMask);

            Util.insertItem(subList,labelEl,j);

          }

          TextBuffer text = layout.itemTitles[(i)][(j)];


          // A row with a null or empty title is removed from the sub-list and the count shrinks;
          // it gets no caption text or image.
          if (text==null||(Game.length(text.chars))==0)
          {
            Game.removeItem(subList,j);
            chCount--;
          }
          else
          {
            Game.setText(text,icon);

            // The caption's width is taken from offsets[0] once the text is set, keeping its
            // height.
            Game.setSize(icon.offsets[0],icon.height,icon);


            Util.setImage(layout.itemImages[(i)][(j)],btn);

            // The scroll is reset and the panel laid out again for the new text; scrolling starts
            // only when that layout sets scrolling.
            Util.resetScroll(btnMask);


            Game.layoutPanel(btnMask);



            if (btnMask.scrolling)
              Util.startScroll(btnMask);

            Util.invalidate((Element)btnMask);

          }

        }

        // The sub-list's count becomes the rows left after removals, so 5 games with one untitled
        // give 4.
        Util.ensureCapacity(chCount, (ListBase) subList);
        subList.count = chCount;

        Game.layoutItems(subList,0,0,true,false);


        // slotIndex advances even for an emptied catalogue, keeping slots paired with catalogue
        // entries in order.
        ++slotIndex;
        if (chCount > 0)
        {
          Util.insertItem(list,av,inserted);
          inserted++;
        }

      }

    }


    // Skipped and emptied catalogues can leave list shorter than layout.count.
    list.count = inserted;


    Util.ensureCapacity(inserted, (ListBase) list);


    Game.setPosition(sel.x,sel.y,sel);
    Game.layoutItems(sel,0,0,true,false);

    // The selection saved in savedFrame is restored once the list is complete.
    Util.select(list,savedFrame,(byte)0);
    Game.setSelection(savedFrame,false,false,true,list);
  }
  /**
   * After the base handling, reacts only to event -127 with param 1 while an item is selected. A
   * catalogue picked from the list hands focus and the same event to its first row; a game picked
   * fills the texts, restarts the menuBox scroll and rebuilds the soft-key buttons. The result is
   * always the base handler's.
   */
  public final boolean handleEvent(Element source, int event, int param)
  {
    boolean handled = super.handleEvent(source, event, param);
    if (event == -127 && param == 1)
      {
        int index = list.selectedIndex;

        if (index != -1)
          {
            if (source == Util.itemAt(index, list))
              {
                // Catalogue branch: the screen is disabled, focus moves into the sub-list's first
                // row, and text row 5, the catalogue name, goes into pack object 7.
                if (layout.kinds[(index)]==1)
                  {
                    Util.setEnabled(false,this);
                    DataStream data = this.stream;

                    Game.select(list,index,this);
                    ActorView av = Util.itemAt(index,list);
                    Selector sel = (Selector) Util.childAt(0,av);
                    ActorView firstChild = Util.itemAt(0,sel);

                    Game.setFocus(firstChild,Game.display.root);
                    av.target=firstChild;
                    Game.setSelection(0,true,false,true,sel);
                    Util.focus(firstChild,focusSlot);
                    Util.dispatch(this,firstChild,event,param);

                    Sprite is = (Sprite) Game.getObject(7,data);
                    Game.setText(layout.texts[(layout.count*5+index)],is);

                  }

                else
                  {
                    // Game branch: the title (row 0) goes into the first child of object 10, the
                    // extra text (row 2) into object 9 and the detail (row 1) into object 11.
                    Util.setEnabled(true,this);
                    DataStream data = this.stream;

                    Game.select(list,index,this);
                    Sprite is = (Sprite) Util.childAt(0,(ActorView) Game.getObject(10,data));
                    Game.setText(layout.texts[(layout.count*0+index)],is);


                    Sprite infoLabel=(Sprite) Game.getObject(9,data);
                    Game.setText(layout.texts[(layout.count*2+index)],infoLabel);

                    // The scroll is stopped and restarted from a start that centres the text on
                    // anchorX: anchorX 40, height 60 and text height 20 give 40 - (60-20)/2 = 20.
                    menuBox.scrollOffset=0;
                    Game.display.root.animations.remove(menuBox);
                    menuBox.scrollStart=(short)(anchorX-(is.height-Util.textHeight(is))/2);

                    Util.resetScroll(menuBox);
                    Game.layoutPanel(menuBox);
                    if (menuBox.scrolling)
                      Util.startScroll(menuBox);

                    Util.invalidate((Element)menuBox);
                    if (menuBox.scrolling)
                      Util.scheduleScroll(menuBox);

                    is=(Sprite) Game.getObject(11,data);
                    Game.setText(layout.texts[(layout.count*1+index)],is);


                    Selector sel = (Selector) Game.getObject(4,data);
                    ActorView av = (ActorView) Game.getObject(5,data);
                    ActorView a3 = (ActorView) Game.getObject(6,data);

                    Sprite image = (Sprite) Game.getObject(7,data);
                    TextBuffer textBuffer = (TextBuffer) Game.getObject(8,data);
                    // Object 7 gets the text held in object 8 here, replacing any catalogue name
                    // written there before.
                    Game.setText(textBuffer,image);

                    SoftKeys tmp = Game.instance.softKeys;

                    // Buttons are inserted at indexes 0 and 1 below, so removing index 0 once per
                    // attached button view takes them out again.
                    if (av.owner!=null)
                      Game.removeItem(sel,0);

                    if (a3.owner!=null)
                      Game.removeItem(sel,0);


                    TextBuffer ic = layout.texts[(layout.count*3+index)];

                    // leftVisible is set only while the key code is computed and reset to false
                    // right after; a non-null info link is first formatted into the left label.
                    tmp.leftVisible=ic!=null;
                    int df;
                    if (ic!=null)
                      {
                        Util.setLabel(Game.format(ic, this), tmp.leftLabel);
                        df = Game.leftKeyCode(tmp);
                        av.command = (short) df;
                      }
                    else
                      {
                        df = Game.leftKeyCode(tmp);
                        av.command = (short) df;
                      }

                    tmp.leftVisible=false;
                    // df_ records whether the left button went in, so the right button lands after
                    // it at index 1, or at 0 when it is alone.
                    int df_ = 0;
                    if (df!=0)
                      {
                        df_ = 1;
                        Util.insertItem(sel,av,0);
                      }

                    ic = layout.texts[(layout.count*4+index)];

                    tmp.rightVisible=ic!=null;
                    if (ic!=null)
                      {
                        Util.setLabel(Game.format(ic, this), tmp.rightLabel);
                        df = Util.rightKeyCode(tmp);
                        a3.command = (short) df;
                      }
                    else
                      {
                        df = Util.rightKeyCode(tmp);
                        a3.command = (short) df;
                      }

                    tmp.rightVisible=false;
                    if (df!=0)
                      Util.insertItem(sel,a3,df_);

                    // With any button present the first is selected and focused, the second marked
                    // unselected, and the action button shown and enabled; with none the focused
                    // element is disabled and the action button hidden and disabled.
                    if (sel.count > 0)
                      {
                        Game.setSelection(0,false,false,true,sel);
                        Util.setSelected(true,false,true,Util.itemAt(0,sel));
                        if (sel.count > 1)
                          Util.setSelected(false,false,true,Util.itemAt(1,sel));

                        Util.refresh(sel);

                        Util.focus(Util.itemAt(0,sel),focusSlot);

                        if (focusSlot.current!=null)
                          Util.setEnabled(true,focusSlot.current);

                        Game.setVisible(true, controls.actionButton);


                        Util.setEnabled(true,(Element)(controls.actionButton));
                      }
                    else
                      {
                        if (focusSlot.current!=null)
                          Util.setEnabled(false,focusSlot.current);

                        Game.setVisible(false, controls.actionButton);

                        Util.setEnabled(false,(Element)(controls.actionButton));
                      }
                  }
              }
            // Unlike the branches above, this does not require source to be the selected item: for
            // a catalogue the action button is shown only when the left key code, computed with
            // leftVisible set from the selected row's link, is not zero.
            if (layout.kinds[index]==1)
              {
                Selector sel = (Selector) Util.childAt(0,Util.itemAt(index,list));

                SoftKeys tmp = Game.instance.softKeys;
                int j = sel.selectedIndex;
                tmp.leftVisible=layout.itemLinks[(index)][(j)] != null;
                int df = Game.leftKeyCode(tmp);
                tmp.leftVisible=false;
                if (df == 0) {

                  Game.setVisible(false,controls.actionButton);

                  Util.setEnabled(false,(Element)(controls.actionButton));

                } else {

                  Game.setVisible(true,controls.actionButton);

                  Util.setEnabled(true,(Element)(controls.actionButton));
                }
              }
          }
      }
    return handled;
  }
  /**
   * Maps the middle key (-63) and button commands onto the command actually run. For a game, -63
   * or either button's command runs the command of the selected button in object 4, and only when
   * that selector holds buttons; for a catalogue, -63 or the selected row's command runs that
   * row's command after rebuilding it from the row's link. Anything else goes to the base handler.
   */
  public final boolean handleCommand(int command)
  {
    boolean bool = false;

    SoftKeys tmp = Game.instance.softKeys;
    DataStream data = this.stream;
    ActorView leftButton = (ActorView) Game.getObject(5,data);
    ActorView rightButton = (ActorView) Game.getObject(6,data);

    int index = list.selectedIndex;
    int df = layout.kinds[(index)] == 1 ? 1 : 0;
    boolean isCatalog = df == 1;

    ActorView av = null;
    Selector sel = null;
    int j = 0;
    // sel, av and j are set only for catalogue entries.
    if (df != 0) {
      sel = (Selector) Util.childAt(0, Util.itemAt(index, list));
      av = Util.itemAt(j = sel.selectedIndex, sel);
    }

    if (!isCatalog && command != 0 && (command == -63 || command == leftButton.command || command == rightButton.command)) {

      Selector buttons = (Selector) Game.getObject(4,data);

      bool = buttons.count > 0 && super.handleCommand(Util.itemAt(buttons.selectedIndex, buttons).command);

    } else if (isCatalog && command != 0 && (command == -63 || command == av.command)) {

      // isCatalog is tested before av.command is read, so av, set only for catalogues, is never
      // read while null; the row's command is rebuilt from its link here as handleEvent does.
      TextBuffer ic = layout.itemLinks[(index)][(j)];

      tmp.leftVisible=ic!=null;
      if (ic!=null) {
        Util.setLabel(Game.format(ic, this), tmp.leftLabel);
        av.command = (short) Game.leftKeyCode(tmp);
      } else {
        av.command = (short) Game.leftKeyCode(tmp);
      }


      tmp.leftVisible=false;

      // An empty sub-list runs nothing and reports false.
      bool = sel.count > 0 && super.handleCommand(av.command);

    } else {

      bool = super.handleCommand(command);
    }

    return bool;
  }
  /**
   * Selects the resource pack (first the one named by the header text, then the locale's, falling
   * back to pack 0 when the locale gives a negative index), reads the catalogue into a Context and
   * converts each entry into layout's arrays between beginLoad(12) and endLoad(12).
   */
  public final void load()
  {
    super.load();
    short locale=Game.currentLocale();

    TextBuffer header=Util.text("hdr");
    Util.selectPack(Game.resourceFor(Game.substring(header,0,Game.length(header.chars))));

    int packIndex=Util.selectPack(locale);

    if (packIndex>=0)
      Util.selectPack(packIndex);
    else
      Util.selectPack(0);

    Game.beginLoad(12);
    Context info = new Context();
    TextBuffer catalog=Util.text("moregames");
    Util.readCatalog(Game.resourceFor(Game.substring(catalog,0,Game.length(catalog.chars))),info);

    Game.prepare(info);



    // count is the number of catalogue entries; 3 entries give 18 texts and 6 images.
    int layItemCount = layout.count = info.entries.length;

    layout.kinds=(byte[]) (new byte[layout.count]);

    layout.texts=(TextBuffer []) (new TextBuffer[layItemCount*6]);
    layout.images=(ImageSprite []) (new ImageSprite[layItemCount*2]);

    layout.overlayX=(short[]) (new short[(layItemCount)]);
    layout.overlayY=(short[]) (new short[(layItemCount)]);
    layout.itemCounts=(int[])(new int[(layItemCount)]);

    layout.itemImages=(ImageSprite[][]) (new ImageSprite[(layItemCount)][]);
    layout.itemTitles=(TextBuffer[][])(new TextBuffer[(layItemCount)][]);
    layout.itemLinks=(TextBuffer[][])(new TextBuffer[(layItemCount)][]);

    for (int iLay = 0; iLay < layItemCount; iLay++) {

      // entries with the top bit set refer to a catalogue, the others to a single game
      if (info.entries[(iLay)] == -1 || (info.entries[(iLay)] & 0x80000000) == 0) {

        // -1 is taken as a single entry even though its top bit is set, and goes to the default
        // branch below.
        info.gameIndex = info.entries[(iLay)];

        if (info.gameIndex != -1) {

          // Icon names are "mgi", the lower-cased game code and ".png"; an exception while
          // building the name leaves no icon.
          try {
            info.iconFile = (("mgi" + info.gameCodes[info.gameIndex].toLowerCase()) + ".png");
          } catch (Exception e) {
            info.iconFile = null;
          }

          byte language = Game.language;

          info.overlayFile = null;
          info.overlayX = -1;
          info.overlayY = -1;

          // The overlay is used only when the language has an overlay table and this game's x
          // there is not -1; otherwise overlayFile stays null.
          if (info.overlayXs[language]!=null&&info.overlayXs[language][info.gameIndex]!=-1) {
            try
              {
                info.overlayFile = (("mgi" + info.gameCodes[info.gameIndex].toLowerCase()) + "_") + Game.language + ".png";

                info.overlayX = info.overlayXs[language][info.gameIndex];
                info.overlayY = info.overlayYs[language][info.gameIndex];
              }
            catch (Exception e) {
            }
          }

          info.titleText = Util.localized((int) info.titleIds[info.gameIndex], (CharString) null);
          info.detailText = Util.localized((int) info.detailIds[info.gameIndex], (CharString) null);
          info.extraText = Util.localized((int) info.extraIds[info.gameIndex], (CharString) null);

          info.mode = 0;

        } else {

          // gameIndex -1 takes a fixed icon name and default texts 1 to 3, with no overlay.
          info.overlayFile = null;
          info.overlayX = -1;
          info.overlayY = -1;

          try {
            info.iconFile = (("mgi" + "LOG".toLowerCase()) + ".png");
          } catch (Exception e) {
          }

          info.titleText = (info.defaultTexts[1]);
          info.detailText = (info.defaultTexts[2]);
          info.extraText = (info.defaultTexts[3]);

          if (info.platform == 2 && info.buyLinks[iLay] != null)
            (info.buyLinks[iLay]).compareTo("");

          info.mode = 0;
        }

      } else {

        // Clearing the top bit gives the catalogue index: 0x80000003 gives 3.
        info.catalogIndex = info.entries[(iLay)] & Integer.MAX_VALUE;

        // catalogTitles, catalogImages and catalogLinks are shared by all catalogue entries, so
        // they are copied into layout in this same iteration before the next catalogue overwrites
        // them.
        for (int imd = 0; imd < info.catalogTitleIds[info.catalogIndex].length; imd++) {

          info.catalogTitles[(imd)] = Util.localized((int) info.catalogTitleIds[info.catalogIndex][(imd)], (CharString) null);

          try {
            info.catalogImages[(imd)] = ("mgc" + info.catalogCodes[info.catalogIndex][(imd)].toLowerCase()) + ".png";
          } catch (Exception e) {
          }


          // Each game's link is looked up under MG_BUYURI_ followed by its code.
          TextBuffer link = Game.lookup(Util.text("MG_BUYURI_" + info.catalogCodes[info.catalogIndex][(imd)]));
          info.catalogLinks[(imd)] = Game.substring(link, 0, Game.length(link.chars));

        }

        info.catalogName = Util.localized((int) info.catalogNameIds[info.catalogIndex], (CharString) null);
        info.catalogSize = info.catalogTitleIds[info.catalogIndex].length;

        info.mode = 3;
      }

      if (info.mode == 3) {

        layout.kinds[(iLay)] = 1;

        layout.itemImages[(iLay)] = new ImageSprite[info.catalogSize];
        layout.itemTitles[(iLay)] = new TextBuffer[info.catalogSize];
        layout.itemLinks[(iLay)] = new TextBuffer[info.catalogSize];

        layout.itemCounts[(iLay)] = info.catalogSize;

        for (int imd = 0; imd < info.catalogSize; imd++) {

          layout.itemImages[(iLay)][(imd)] = Game.loadImage(info.catalogImages[(imd)]);

          layout.itemTitles[(iLay)][(imd)] = info.catalogTitles[(imd)] == null?null:Util.text(info.catalogTitles[(imd)].toString());
          // A missing link or the literal "NULL" is stored as null.
          layout.itemLinks[(iLay)][(imd)] = info.catalogLinks[(imd)] != null && !info.catalogLinks[(imd)].equals("NULL")?Util.text(info.catalogLinks[(imd)]):null;
        }

        layout.texts[(layItemCount*5+iLay)] = info.catalogName == null?null:Util.text(info.catalogName.toString());

      } else {

        layout.kinds[(iLay)] = 0;


        layout.texts[(layItemCount*0+iLay)] = info.titleText == null?null:Util.text(info.titleText.toString());
        layout.texts[(layItemCount*1+iLay)] = info.detailText == null?null:Util.text(info.detailText.toString());
        layout.texts[(layItemCount*2+iLay)] = info.extraText == null?null:Util.text(info.extraText.toString());


        // Link rows 3 and 4 treat the literal "NULL" like a missing link.
        layout.texts[(layItemCount*3+iLay)] = info.infoLinks[(iLay)] != null && !info.infoLinks[(iLay)].equals("NULL")?Util.text(info.infoLinks[(iLay)]):null;
        layout.texts[(layItemCount*4+iLay)] = info.buyLinks[(iLay)] != null && !info.buyLinks[(iLay)].equals("NULL")?Util.text(info.buyLinks[(iLay)]):null;


        layout.images[(layItemCount*0+iLay)] = Game.loadImage(info.iconFile);
        layout.images[(layItemCount*1+iLay)] = Game.loadImage(info.overlayFile);

        layout.overlayX[(iLay)] = info.overlayX;
        layout.overlayY[(iLay)] = info.overlayY;

      }

    }


    Game.endLoad(12);
  }
}
