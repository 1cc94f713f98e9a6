package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import main.GameCanvas;

/**
 * The item catalogue, its images and their local cache.
 * <p>
 * The tables come from ShopPacketHandler. Each table and image is kept in the record store as the
 * bytes it arrived with, so load() can read it again through the same handler. The sync reply -11
 * carries the versions of the tables -16, -15, -37, -40 and -41 in this order, pairs of (image id,
 * version) and a stamp; a table or image whose version differs from the cached one is asked for
 * again, and a new stamp drops the whole cache first.
 */
public final class ItemRegistry {
    /**
     * Catalogue parts indexed by item id; ids not sent are null.
     */
    public static Effect[] effects = new Effect[0];
    /**
     * Image regions indexed by region id.
     */
    public static ImageRegion[] regions = new ImageRegion[0];
    /**
     * Food stall offers (Goods).
     */
    public static Vector offers = new Vector();
    /**
     * Objects placed on the maps (ItemSprite, tile positions).
     */
    public static Vector placedSprites = new Vector();
    /**
     * Map object definitions (ShopItem).
     */
    public static Vector shopItems = new Vector();
    /**
     * Link signs of the maps (LinkSign), read with the placed objects (-41); null until then.
     */
    public static Vector groups;
    /**
     * Images (FrameData) by image id.
     */
    private static Hashtable images = new Hashtable();

    /**
     * The cached tables, in the order their versions come in -11.
     */
    private static final byte[] TABLES = { -16, -15, -37, -40, -41 };
    /**
     * Record store names: this index, "itemtab" plus the table type (as "itemtab-16"), and
     * "itemimg" plus the image id.
     */
    private static final String INDEX = "itemidx";
    private static short[] tableVersions = { -1, -1, -1, -1, -1 };
    /**
     * Version of each cached image, by image id.
     */
    private static Hashtable imageVersions = new Hashtable();
    private static int stamp = -1;
    /**
     * Versions announced by the last -11 for the tables and images still being fetched.
     */
    private static short[] wantedVersions = new short[5];
    private static Hashtable wantedImages = new Hashtable();
    /**
     * Tables and images asked for by the last -11 that have not arrived yet; zero means loaded.
     */
    private static int pending;
    /**
     * True once the -11 reply of this session has been read.
     */
    private static boolean synced;
    /**
     * Tables that arrived in this session, before or after the -11 reply.
     */
    private static boolean[] fresh = new boolean[5];
    /**
     * True while load() feeds cached bytes back through the handler, so they are not stored again.
     */
    private static boolean restoring;

    /**
     * Item by id; null when the id is out of range or is not an Item.
     */
    public static Item getItem(int id) {
        Effect effect = getEffect(id);
        return effect instanceof Item ? (Item) effect : null;
    }

    /**
     * Part by id, or null.
     */
    public static Effect getEffect(int id) {
        if (id < 0 || id >= effects.length) {
            return null;
        }
        return effects[id];
    }

    /**
     * Image by id. Regions are only drawn once their image has arrived, so a missing image is an
     * error of the caller.
     */
    public static FrameData get(short id) {
        return (FrameData) images.get(new Short(id));
    }

    /**
     * Map object definition by id, or null.
     */
    public static ShopItem getDef(short id) {
        for (int i = 0; i < shopItems.size(); ++i) {
            ShopItem def = (ShopItem) shopItems.elementAt(i);
            if (def.id == id) {
                return def;
            }
        }
        return null;
    }

    /**
     * The Item worn in a body slot type, from a list of AvatarSlots; null when none is.
     */
    public static Item findItem(Vector slots, int slotType) {
        AvatarSlot slot = findOwned(slotType, slots);
        return slot == null ? null : getItem(slot.itemId);
    }

    /**
     * The AvatarSlot of a list whose item goes in the body slot type; null when none does.
     */
    public static AvatarSlot findOwned(int slotType, Vector slots) {
        if (slots == null) {
            return null;
        }
        for (int i = 0; i < slots.size(); ++i) {
            AvatarSlot slot = (AvatarSlot) slots.elementAt(i);
            Item item = getItem(slot.itemId);
            if (item != null && item.type == slotType) {
                return slot;
            }
        }
        return null;
    }

    /**
     * The AvatarSlot of a list that holds the item id; null when none does.
     */
    public static AvatarSlot findSlot(Vector slots, int itemId) {
        if (slots == null) {
            return null;
        }
        for (int i = 0; i < slots.size(); ++i) {
            AvatarSlot slot = (AvatarSlot) slots.elementAt(i);
            if (slot.itemId == itemId) {
                return slot;
            }
        }
        return null;
    }

    /**
     * A new Vector of the variants of a base item; the caller may add to it.
     */
    public static Vector itemsOfKind(int baseId) {
        Vector variants = new Vector();
        for (int i = 0; i < effects.length; ++i) {
            // A base item has baseId -1, so itemsOfKind(-1) returns every base item.
            if (effects[i] instanceof Item && ((Item) effects[i]).baseId == baseId) {
                variants.addElement(effects[i]);
            }
        }
        return variants;
    }

    /**
     * Face, eyes and hair (slots 30, 40 and 50) are part of the body: they can be neither moved to
     * the chest nor thrown away.
     */
    public static boolean isLocked(int slotType) {
        return slotType == 30 || slotType == 40 || slotType == 50;
    }

    /**
     * True when the chest (GameMidlet.items) already holds the item id.
     */
    public static boolean isInBag(int id) {
        return findSlot(main.GameMidlet.items, id) != null;
    }

    /**
     * Variants arrive with their base id only, so they take the rest of their data from the base.
     * A variant is a colour of its base: its kind (0 or more) is how far its icon and frame regions
     * lie after the base's.
     */
    public static void setEffects(Effect[] parts) {
        for (int i = 0; i < parts.length; ++i) {
            if (parts[i] instanceof Item && ((Item) parts[i]).baseId != -1) {
                Item variant = (Item) parts[i];
                // The base must be in the same array at index baseId; otherwise the variant keeps
                // its own fields.
                Item base = variant.baseId >= 0 && variant.baseId < parts.length && parts[variant.baseId] instanceof Item ? (Item) parts[variant.baseId] : null;
                if (base != null) {
                    variant.name = base.name;
                    variant.gender = base.gender;
                    variant.type = base.type;
                    variant.style = base.style;
                    variant.requiredLevel = base.requiredLevel;
                    // Example: base icon 120 and kind 2 give icon 122; frame region 40 gives 42.
                    variant.iconId = (short) (base.iconId + variant.kind);
                    variant.slotIds = new short[base.slotIds.length];
                    for (int frame = 0; frame < base.slotIds.length; ++frame) {
                        // -1 marks a frame the part is not drawn in
                        variant.slotIds[frame] = base.slotIds[frame] < 0 ? base.slotIds[frame] : (short) (base.slotIds[frame] + variant.kind);
                    }
                    // The offset arrays are the base's own, shared and not copied.
                    variant.offsetX = base.offsetX;
                    variant.offsetY = base.offsetY;
                }
            }
        }
        // Replaced only after every variant is filled, so getItem never returns a half-filled
        // variant.
        effects = parts;
        arrived(0);
    }

    public static void setImageRegions(ImageRegion[] list) {
        regions = list;
        arrived(1);
    }

    public static void setOffers(Vector list) {
        offers = list;
        arrived(2);
    }

    public static void setShopItems(Vector list) {
        shopItems = list;
        arrived(3);
    }

    public static void setSprites(Vector list) {
        placedSprites = list;
        arrived(4);
    }

    /**
     * An image arrives as file bytes with its id and version.
     */
    public static void addFrameData(FrameData frame) {
        try {
            // A frame whose bytes do not decode is still stored and counted, so a bad image does
            // not hold the sync open.
            frame.image = Image.createImage(frame.pixels, 0, frame.pixels.length);
        } catch (Exception e) {
            Logger.log(new StringBuffer("bad image ").append(frame.id).toString());
        }
        Short id = new Short(frame.id);
        images.put(id, frame);
        // Only images the last -11 asked for are counted and get a version; others are kept in
        // memory but left out of the index.
        if (!restoring && wantedImages.remove(id) != null) {
            imageVersions.put(id, new Short(frame.version));
            finishOne();
        }
    }

    /**
     * A new load of the catalogue begins (ShopPacketHandler.install): the tables that come from now
     * on are this session's.
     */
    public static void beginSync() {
        // A fresh array forgets tables from the earlier session, so they cannot mark this one
        // current.
        synced = false;
        pending = 0;
        fresh = new boolean[TABLES.length];
    }

    /**
     * The -11 reply: asks for every table and image that is missing or out of date.
     */
    public static void setFrameList(Vector frames, short partsVersion, short regionsVersion, short offersVersion, short definitionsVersion, short placesVersion, int newStamp) {
        // A new stamp deletes the records and resets the versions, so every table and image is
        // asked for.
        if (newStamp != stamp) {
            clear();
            stamp = newStamp;
        }
        wantedVersions = new short[]{ partsVersion, regionsVersion, offersVersion, definitionsVersion, placesVersion };
        wantedImages = new Hashtable();
        // Counting restarts: whatever the last -11 still waited for is asked for again if it is
        // still out of date.
        pending = 0;
        synced = true;
        for (int i = 0; i < TABLES.length; ++i) {
            // A table that already came in this session is current.
            if (fresh[i]) {
                tableVersions[i] = wantedVersions[i];
            } else if (tableVersions[i] != wantedVersions[i]) {
                // Each request adds one; arrived and addFrameData take one off as it comes.
                ++pending;
                requestTable(TABLES[i]);
            }
        }
        for (int i = 0; i < frames.size(); ++i) {
            FrameData frame = (FrameData) frames.elementAt(i);
            Short id = new Short(frame.id);
            Short version = (Short) imageVersions.get(id);
            // An id listed twice is asked for once. An image is fetched when it is not in memory,
            // has no cached version, or its version differs.
            if (!wantedImages.containsKey(id) && (images.get(id) == null || version == null || version.shortValue() != frame.version)) {
                wantedImages.put(id, new Short(frame.version));
                ++pending;
                CatalogPacketSender.getInstance().requestItemUpdate(frame.id);
            }
        }
        // Nothing to fetch: the index is saved and the popup closed at once.
        if (pending == 0) {
            finish();
        }
    }

    /**
     * Position of a table type in TABLES, or -1.
     */
    private static int tableIndex(byte type) {
        for (int i = 0; i < TABLES.length; ++i) {
            if (TABLES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    private static void requestTable(byte type) {
        switch (type) {
            case -16:
                CatalogPacketSender.getInstance().requestParts();
                break;
            case -15:
                CatalogPacketSender.getInstance().requestImages();
                break;
            case -37:
                CatalogPacketSender.getInstance().requestItemInfo();
                break;
            case -40:
                CatalogPacketSender.getInstance().requestItemTypeMap();
                break;
            // Covers -41, the last entry of TABLES.
            default:
                CatalogPacketSender.getInstance().requestItemMap();
                break;
        }
    }

    private static void arrived(int table) {
        // Cached bytes replayed by load() neither mark the table fresh nor count toward pending.
        if (restoring) {
            return;
        }
        fresh[table] = true;
        // Counted once: the version is set here, so a second copy of the same table does not take
        // pending down again; tables not asked for are not counted.
        if (synced && pending > 0 && tableVersions[table] != wantedVersions[table]) {
            tableVersions[table] = wantedVersions[table];
            finishOne();
        }
    }

    private static void finishOne() {
        if (--pending == 0) {
            finish();
        }
    }

    /**
     * Everything asked for has come: the index is saved and the status popup of the requests
     * closed.
     */
    private static void finish() {
        saveIndex();
        GameCanvas.closeDialog();
    }

    /**
     * True when the -11 reply has come and every table and image it asked for has arrived; the
     * handler of the catalogue can then be replaced.
     */
    public static boolean isLoaded() {
        return synced && pending == 0;
    }

    /**
     * Called by ShopPacketHandler with each packet before it is read: the payload of a table or an
     * image is stored, and a packet that reads the same bytes is given back.
     */
    public static Packet keep(Packet packet) throws java.io.IOException {
        // Packets other than the five tables and images (-14) pass through unread.
        if (restoring || tableIndex(packet.type) == -1 && packet.type != -14) {
            return packet;
        }
        // available() is taken as the whole remaining payload; the original stream is used up, so
        // the copy is what the handler reads.
        byte[] data = new byte[packet.getInput().available()];
        packet.getInput().readFully(data);
        String name;
        if (packet.type == -14) {
            // the image id is the first short of the payload
            name = "itemimg" + (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
        } else {
            name = "itemtab" + packet.type;
        }
        Logger.save(name, data);
        return new Packet(packet.type, data);
    }

    /**
     * Reads the cached tables and images back, through ShopPacketHandler.
     */
    public static void load() {
        byte[] index = Logger.load(INDEX);
        if (index == null) {
            return;
        }
        // Set so the handler's calls into keep, the setters and addFrameData neither store nor
        // count the replayed data.
        restoring = true;
        try {
            // Index layout, in the order saveIndex writes it: int stamp, five table versions,
            // short count, then (image id, version) pairs.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(index));
            stamp = in.readInt();
            ShopPacketHandler handler = new ShopPacketHandler();
            for (int i = 0; i < TABLES.length; ++i) {
                tableVersions[i] = in.readShort();
                byte[] data = Logger.load("itemtab" + TABLES[i]);
                if (data == null) {
                    // A table with a version but no record is forgotten, so the next -11 asks for
                    // it.
                    tableVersions[i] = -1;
                } else {
                    handler.handlePacket(new Packet(TABLES[i], data));
                }
            }
            short count = in.readShort();
            for (int i = 0; i < count; ++i) {
                short id = in.readShort();
                short version = in.readShort();
                byte[] data = Logger.load("itemimg" + id);
                // An image with no record gets no version, so it is fetched again and left out of
                // the next index.
                if (data != null) {
                    imageVersions.put(new Short(id), new Short(version));
                    handler.handlePacket(new Packet((byte) -14, data));
                }
            }
        } catch (Exception e) {
            // A broken index stops the replay part way; what was read stays, and restoring is
            // still turned off below.
            e.printStackTrace();
        }
        restoring = false;
    }

    /**
     * Writes the layout load() reads; both must change together.
     */
    private static void saveIndex() {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(stamp);
            for (int i = 0; i < TABLES.length; ++i) {
                out.writeShort(tableVersions[i]);
            }
            out.writeShort(imageVersions.size());
            java.util.Enumeration ids = imageVersions.keys();
            while (ids.hasMoreElements()) {
                Short id = (Short) ids.nextElement();
                out.writeShort(id.shortValue());
                out.writeShort(((Short) imageVersions.get(id)).shortValue());
            }
            Logger.save(INDEX, buffer.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the cache; the next sync asks for everything again. The tables in memory stay, so
     * the screens shown now keep drawing.
     */
    public static void clear() {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; ++i) {
            // Only the cache's stores are deleted; a failed delete is ignored.
            if (names[i].equals(INDEX) || names[i].startsWith("itemtab") || names[i].startsWith("itemimg")) {
                try {
                    RecordStore.deleteRecordStore(names[i]);
                } catch (Exception e) {
                }
            }
        }
        imageVersions = new Hashtable();
        tableVersions = new short[]{ -1, -1, -1, -1, -1 };
        stamp = -1;
    }
}
