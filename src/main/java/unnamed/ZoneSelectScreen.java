/*
 * Shows a zone picker as a singleton screen drawn over another screen, and forwards update and
 * paint to that screen first. show must come after zoneIds is set, because it passes zoneIds back
 * to setZones to lay out the shared list layout again and resets the selection to zone 0. The
 * layout origin in setZones and the translation in drawZoneGrid use the same centre offsets, so
 * changing one means changing the other.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Zone picker drawn over another screen. It is a scrolling grid of 5 columns of 12 px icons, with
 * selectedIndex as the selected zone.
 */
public final class ZoneSelectScreen extends BaseScreen {
   private static ZoneSelectScreen instance;
   public int[] zoneIds;
   BaseScreen content; // screen drawn and updated behind this one
   private int columns = 5;
   private int cellSize = 12;

   public static ZoneSelectScreen getInstance() {
      if(instance == null) {
         instance = new ZoneSelectScreen();
      }

      return instance;
   }

   public final void show(BaseScreen content) {
      super.enter();
      this.content = content;
      selectedIndex = 0;
      this.setZones(this.zoneIds);
   }

   public ZoneSelectScreen() {
      this.rightCommand = new MenuItem("\u0110\u00f3ng", new ZoneCloseAction(this));
      this.centerCommand = new MenuItem("Ch\u1ecdn", new ZoneSelectAction(this));
   }

   public final void selectRow(int index) {
      // Tapping the row that is already selected runs the select command before the base class
      // handles the tap, so a second tap confirms the choice.
      if(selectedIndex == index && this.centerCommand != null) {
         this.centerCommand.action.execute();
      }

      super.selectRow(index);
   }

   public final void setZones(int[] zones) {
      this.zoneIds = zones;
      // The grid is 5 * 12 = 60 px wide in a 61 px high view. Content height counts a partial last
      // row too, so 12 zones give 3 * 12 = 36 px.
      main.GameCanvas.listLayout.setup(main.GameCanvas.centerX - 31, main.GameCanvas.centerY - 38, this.cellSize, this.cellSize, this.columns * this.cellSize, ((this.zoneIds.length + this.columns - 1) / this.columns) * this.cellSize, this.columns * this.cellSize, 61, zones.length);
   }

   public final void processKeys() {
      super.processKeys();
   }

   /**
    * Only the screen behind is updated; this screen's input goes through processKeys.
    */
   public final void update() {
      this.content.update();
   }

   public final void paint(Graphics g) {
      g.translate(0, 0);
      // The full-screen clip lets the screen behind paint everywhere before the picker is drawn on
      // top.
      g.setClip(0, 0, main.GameCanvas.width, main.GameCanvas.height);
      this.content.paint(g);
      TickerPanel.drawPanel(g, main.GameCanvas.centerX - 35, main.GameCanvas.centerY - 42, 71, 94);
      Fonts.title.drawString(g, "Khu v\u1ef1c " + selectedIndex, main.GameCanvas.centerX, main.GameCanvas.centerY + 28, 2);
      this.drawZoneGrid(g);
      super.paint(g);
   }

   private void drawZoneGrid(Graphics g) {
      g.translate(main.GameCanvas.centerX - 31, main.GameCanvas.centerY - 38);
      // The clip is set before the scroll translation, so the 61 px view stays fixed while the
      // icons move under it.
      g.setClip(0, 3, 60, 61);
      g.translate(0, -ListLayout.scrollY);
      // The highlight is inset 3 px in its cell; for example, selectedIndex 7 is column 2, row 1,
      // so it sits at (27, 15) with a size of 9.
      TickerPanel.fillBackground(g, selectedIndex % this.columns * this.cellSize + 3, selectedIndex / this.columns * this.cellSize + 3, this.cellSize - 3, this.cellSize - 3);
      // The loop uses x as the first visible zone index and y as the end index, exclusive.
      Point range = main.GameCanvas.visibleRange(ListLayout.scrollY, this.cellSize, this.zoneIds.length, this.columns, 61);

      for(int index = range.x; index < range.y; ++index) {
         // Each zone's id picks the icon frame, which is drawn at the top-left corner of its 12 px
         // cell.
         RoomListScreen.roomIcons.drawFrameSimple(this.zoneIds[index], index % this.columns * this.cellSize, index / this.columns * this.cellSize, 0, g);
      }

   }
}
