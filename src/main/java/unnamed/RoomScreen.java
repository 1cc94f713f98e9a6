/*
 * Shows a room's tables as a scrollable grid on a wood background and lets the player pick one to
 * join. enter sets the soft keys, loads images and calls updateLayout; setTables also calls
 * updateLayout, so tables must be set before enter. enterTable checks seats, stake and lock before
 * asking for a password or sending the join. update eases the scrollX/scrollY offsets set by
 * centerView back toward zero.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class RoomScreen extends BaseScreen
{
	public static RoomScreen instance;
	/**
	 * 1 is a four-seat table, as set by PhomPacketHandler.install; 0 is a two-seat table. This
	 * value chooses the seat limit, the board image and the seat-count label.
	 */
	public static byte tableType = 1;
	private static FrameImage boardImage;
	private static Image lockImage;
	private static Image playImage;
	private static Image woodImage;
	private int columns;
	Vector tables;
	private int scrollX;
	private int scrollY;
	public byte roomId;
	private MenuItem chooseItem;
	private MenuItem menuItem;
	private MenuItem closeItem;
	int selectedTable;
	/**
	 * Vertical scroll used for drawing; paint refreshes it from ListLayout only while this screen
	 * is current.
	 */
	private int scrollOffset = 0;
	/**
	 * Extra height for the grid on screens 200 pixels tall or less, whose soft-key labels sit 10
	 * pixels lower (see BaseScreen.paint).
	 */
	private int topOffset = GameCanvas.height > 200 ? 0 : 10;

	/**
	 * The instance is created on first use and shared after that.
	 */
	public static RoomScreen getInstance()
	{
		if(instance == null)
		{
			return instance = new RoomScreen();
		}
		else
		{
			return instance;
		}
	}

	public final void enter()
	{
		this.rightCommand = this.closeItem;
		this.centerCommand = this.chooseItem;
		this.leftCommand = this.menuItem;
		this.selectedIndex = 0;
		GameCanvas.listLayout.setScroll(0);
		// Lock, wood and play images load only on the first enter, because boardImage is still
		// null then.
		if(boardImage == null)
		{
			ResourceLoader.open("/ongame.av");
			lockImage = ResourceLoader.loadImage("lock");
			woodImage = ResourceLoader.loadImage("wood");
			playImage = ResourceLoader.loadImage("play");
			ResourceLoader.close();
		}

		ResourceLoader.open("/ongame.av");
		// The board image is reloaded on every enter because its name depends on tableType. Its 48
		// by 48 frames are picked by player count.
		boardImage = new FrameImage(ResourceLoader.loadImage(new StringBuffer("ban").append(tableType).toString()), 48, 48);
		ResourceLoader.close();
		super.enter();
		this.updateLayout();
	}

	/**
	 * Both offsets start at minus the screen size; update then halves them back to zero.
	 */
	public final void centerView()
	{
		this.scrollX = -GameCanvas.width;
		this.scrollY = -GameCanvas.height;
	}

	public RoomScreen()
	{
		this.columns = 5;
		this.menuItem = new MenuItem("Menu", new MainMenuAction(this));
		this.chooseItem = new MenuItem("Chọn", new EnterTableAction(this));
		this.closeItem = new MenuItem("Đóng", new RoomListRefreshAction(this));
		this.centerCommand = this.chooseItem;
	}

	protected final void showPasswordPrompt()
	{
		GameCanvas.messageDialog.setup("Password:", new JoinTableByNumberAction(this), 0);
		GameCanvas.activeDialog = GameCanvas.messageDialog;
	}

	/**
	 * The table at selectedIndex is used, so tables must hold an entry there.
	 */
	protected final void enterTable()
	{
		TableEntry entry = (TableEntry)this.tables.elementAt(this.selectedIndex);
		// For example, a four-seat table with 4 players or a two-seat table with 2 players is
		// full.
		if(tableType == 1 && entry.playerCount >= 4 || tableType == 0 && entry.playerCount >= 2)
		{
			GameCanvas.showMessage("Không thể vào bàn này");
			return;
		}

		if(entry.stake > GameMidlet.player.getMoney())
		{
			GameCanvas.showMessage("Bạn không đủ tiền cược.");
		}
		else
		{
			if(entry.locked)
			{
				GameCanvas.messageDialog.setup("Password:", new JoinLockedTableAction(this), 0);
				GameCanvas.activeDialog = GameCanvas.messageDialog;
			}
			else
			{
				// the wait shows before the request goes, so that an answer never comes before it
				GameCanvas.showWaiting("Vào bàn...");
				TableRequest.getInstance().joinTable(this.roomId, entry.tableId, "");
			}
		}
	}

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		g.translate(0, 0);
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		g.translate(-ListLayout.scrollX, -this.scrollOffset);
		if(GameCanvas.currentScreen == this)
		{
			this.scrollOffset = ListLayout.scrollY;
		}

		// Wood tiles are 64 by 24, and only the rows and columns in view plus two extra are drawn;
		// a 320-pixel-tall screen draws 15 rows.
		for(int row = this.scrollOffset / 24; row < this.scrollOffset / 24 + GameCanvas.height / 24 + 2; ++row)
		{
			for(int column = ListLayout.scrollX / 64; column < ListLayout.scrollX / 64 + GameCanvas.width / 64 + 2; ++column)
			{
				g.drawImage(woodImage, column << 6, row * 24, 0);
			}
		}

		Point range;
		int index = (range = GameCanvas.visibleRange(this.scrollOffset, 60, this.tables.size(), this.columns, GameCanvas.height)).x;

		for(int end = range.y; index < end; ++index)
		{
			// Cells are 60 pixels with a 20-pixel margin; with 5 columns, index 7 lands at x 140
			// and y 80.
			int x = index % this.columns * 60 + 20;
			int y = index / this.columns * 60 + 20;
			TableEntry entry = (TableEntry)this.tables.elementAt(index);
			boardImage.drawFrameSimple(entry.playerCount, x - 4, y - 4, 0, g);
			if(index == this.selectedIndex)
			{
				g.setColor(15530985);
				g.drawRect(x - 5, y - 5, 50, 50);
			}

			if(entry.locked)
			{
				g.drawImage(lockImage, x + 2, y + 2, 0);
			}

			Fonts.bold.drawString(g, (new StringBuffer()).append(entry.tableId).toString(), x + 20, y + 15, 2);
			if(entry.stake > 0)
			{
				Fonts.small.drawString(g, entry.stakeText, x + 49, y + 42, 1);
			}

			if(entry.playing)
			{
				g.drawImage(playImage, x - 1, y + 34, 0);
			}

			// The seat number is shown only on four-seat tables that have fewer than 4 seats.
			if(tableType == 1 && entry.seats < 4)
			{
				Fonts.small.drawString(g, (new StringBuffer()).append(entry.seats).toString(), x + 4, y + 34, 0);
			}
		}

		super.paint(g);
	}

	public final void processKeys()
	{
		super.processKeys();
	}

	public final void setTables(Vector tables)
	{
		this.tables = tables;
		this.updateLayout();
		this.centerCommand = this.chooseItem;
	}

	public final void updateLayout()
	{
		// Rows are rounded up: 12 tables in 5 columns give 2 full rows plus 1, so 3 rows and a
		// content height of 190.
		int rows = this.tables.size() / this.columns;

		if(this.tables.size() % this.columns != 0)
		{
			++rows;
		}

		int contentWidth = this.columns * 60 + 20;
		int contentHeight = rows * 60 + 10;
		// The grid height is the screen height minus 25 for the soft-key bar, plus topOffset on
		// short screens.
		GameCanvas.listLayout.setup(20, 20, 60, 60, contentWidth, contentHeight, GameCanvas.width, GameCanvas.height - 25 + topOffset, this.tables.size());
	}

	public final void selectRow(int index)
	{
		// Choosing the row that is already selected runs the center command, so a second press on
		// a table enters it.
		if(this.selectedIndex == index)
		{
			if(this.centerCommand != null)
			{
				this.centerCommand.action.execute();
			}
		}

		super.selectRow(index);
	}

	public final void update()
	{
		// Each step moves the offset half way to zero with an arithmetic shift. From -240 it goes
		// to -120, -60, -30, -15, -8, -4, -2 and -1.
		if(this.scrollX != 0)
		{
			this.scrollX += -this.scrollX >> 1;
		}

		// At -1 the halving step adds 0, so the offset would stay at -1 without this reset.
		if(this.scrollX == -1)
		{
			this.scrollX = 0;
		}

		if(this.scrollY != 0)
		{
			this.scrollY += -this.scrollY >> 1;
		}

		if(this.scrollY == -1)
		{
			this.scrollY = 0;
		}

	}

	/**
	 * Opens the input dialog whose answer ParseTableNoAction turns into a table number.
	 */
	static void promptTableNumber(RoomScreen screen)
	{
		GameCanvas.messageDialog.setup("Đến bàn số..", new ParseTableNoAction(screen), 1);
		GameCanvas.activeDialog = GameCanvas.messageDialog;
	}

	/**
	 * Clears the refresh flag, asks for the room list, slides the room list screen out and shows a
	 * wait message until the answer arrives.
	 */
	static void loadRoomList(RoomScreen screen)
	{
		GameCanvas.listLayout.needsRefresh = false;
		TableRequest.getInstance().requestRooms();
		RoomListScreen.getInstance().slideOut();
		GameCanvas.showWaiting("Lấy danh sách phòng..");
	}
}
