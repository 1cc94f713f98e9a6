/*
 * Reads the server's catalogue and resource packets and stores each result in ItemRegistry. These
 * packets carry map object placements with link signs, shop items, offers, avatar parts, image
 * regions, frame data and the version list. install starts a sync in ItemRegistry before making
 * the shared INSTANCE the listener of MainPacketHandler. Every packet first passes through
 * ItemRegistry.keep, and the switch reads the packet that call returns. Types not listed are
 * ignored, and any exception while reading is printed and ends the handling of that packet.
 */
package unnamed;

import java.util.Vector;

public final class ShopPacketHandler implements PacketListener {
    /**
     * Created at class load; install registers it.
     */
    private static ShopPacketHandler INSTANCE = new ShopPacketHandler();

    public static void install() {
        // The sync is begun before the listener is swapped, so it is under way before this handler
        // receives a packet.
        ItemRegistry.beginSync();
        MainPacketHandler.getInstance().listener = INSTANCE;
    }

    public final void handlePacket(Packet packet) {
        try {
            // Tables and images are put in the cache as they arrive.
            packet = ItemRegistry.keep(packet);
            switch(packet.type) {
                case -41: {
                    Vector sprites = new Vector();
                    // A count-prefixed list of placed map objects. The grid id and the definition
                    // id are shorts; the map id and the tile position are signed bytes.
                    short spriteCount = packet.getInput().readShort();

                    // Each sprite record is 7 bytes (two shorts and three bytes), so a count of 2
                    // takes 14 bytes; a negative count reads none.
                    for(int i = 0; i < spriteCount; ++i) {
                        ItemSprite sprite;
                        (sprite = new ItemSprite()).gridId = packet.getInput().readShort();
                        sprite.defId = packet.getInput().readShort();
                        sprite.mapId = packet.getInput().readByte();
                        // Tile positions are signed bytes, in the range -128 to 127.
                        sprite.posX = packet.getInput().readByte();
                        sprite.posY = packet.getInput().readByte();
                        sprites.addElement(sprite);
                    }

                    // The link signs of the maps (LinkSign) follow: message, command, web
                    // address, SMS number and text, sprite, then the tiles (x, y, 1-based map id).
                    Vector groups = new Vector();
                    short groupCount = packet.getInput().readShort();

                    for(int i = 0; i < groupCount; ++i) {
                        LinkSign group = new LinkSign();
                        group.message = packet.getInput().readUTF();
                        group.commandId = packet.getInput().readInt();
                        group.url = packet.getInput().readUTF();
                        group.smsNumber = packet.getInput().readUTF();
                        group.smsContent = packet.getInput().readUTF();
                        group.spriteId = packet.getInput().readShort();
                        // Both the count and the loop counter are bytes, so counts up to 127 work
                        // and a negative count reads no tiles.
                        byte pointCount = packet.getInput().readByte();

                        for(byte j = 0; j < pointCount; ++j) {
                            // Java evaluates arguments left to right, so the three reads fill the
                            // Point in wire order.
                            group.positions.addElement(new Point(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readByte()));
                        }

                        groups.addElement(group);
                    }

                    ItemRegistry.groups = groups;
                    ItemRegistry.setSprites(sprites);
                    return;
                }
                // Shop catalogue. Each item has an id, name, description, icon and image ids, a
                // draw offset, a price and a currency byte, followed by a footprint of x and y
                // byte pairs.
                case -40: {
                    short itemCount = packet.getInput().readShort();
                    Vector shopItems = new Vector();

                    for(int i = 0; i < itemCount; ++i) {
                        ShopItem shopItem;
                        (shopItem = new ShopItem()).id = packet.getInput().readShort();
                        shopItem.name = packet.getInput().readUTF();
                        shopItem.description = packet.getInput().readUTF();
                        shopItem.iconId = packet.getInput().readShort();
                        shopItem.imageId = packet.getInput().readShort();
                        shopItem.offsetX = packet.getInput().readByte();
                        shopItem.offsetY = packet.getInput().readByte();
                        shopItem.price = packet.getInput().readInt();
                        shopItem.currency = packet.getInput().readByte();
                        // Each item gets its own footprint vector, left empty when the count is 0
                        // or negative. A count of 3 reads 6 bytes.
                        shopItem.footprint = new Vector();
                        byte pointCount = packet.getInput().readByte();

                        for(byte j = 0; j < pointCount; ++j) {
                            Point point;
                            (point = new Point()).x = packet.getInput().readByte();
                            point.y = packet.getInput().readByte();
                            shopItem.footprint.addElement(point);
                        }

                        shopItems.addElement(shopItem);
                    }

                    ItemRegistry.setShopItems(shopItems);
                    return;
                }
                case -37: {
                    // Offer list. Each record has an id, name and username, one int stored in
                    // stats[0], a type byte and a level short.
                    short infoCount = packet.getInput().readShort();
                    Vector infos = new Vector();

                    for(int i = 0; i < infoCount; ++i) {
                        Goods info;
                        (info = new Goods()).id = packet.getInput().readShort();
                        info.name = packet.getInput().readUTF();
                        info.username = packet.getInput().readUTF();
                        info.stats[0] = packet.getInput().readInt();
                        info.type = packet.getInput().readByte();
                        info.level = packet.getInput().readShort();
                        infos.addElement(info);
                    }

                    ItemRegistry.setOffers(infos);
                    return;
                }
                case -24: {
                    System.out.println("on buy item");
                    short itemId = packet.getInput().readShort();
                    int price = 0;
                    byte moneyType = 0;
                    // An item id of -1 carries no price or money type, and both stay 0 for the
                    // result callback.
                    if (itemId != -1) {
                        price = packet.getInput().readInt();
                        moneyType = packet.getInput().readByte();
                    }

                    // The callback runs for every result, including an id of -1.
                    ShopScreen.getInstance().onItemBought(itemId, price, moneyType);
                    return;
                }
                case -16: {
                    // Avatar parts. Each record starts with an id, two prices and a kind. Kind -2
                    // makes a SimpleEffect with name, gender and icon, and kind -1 a full Item
                    // with its frame table. Any other kind makes an Item that holds only a base id
                    // read from the wire, plus the kind value itself.
                    System.out.println("on get part");
                    short partCount = packet.getInput().readShort();
                    Vector parts = new Vector();
                    // Starting at 0 gives the array below at least one cell even when the list is
                    // empty.
                    short maxId = 0;

                    for(int i = 0; i < partCount; ++i) {
                        short id;
                        if ((id = packet.getInput().readShort()) > maxId) {
                            maxId = id;
                        }

                        int price = packet.getInput().readInt();
                        // The first price is a full int, but the second is a short widened into
                        // prices[1].
                        short secondPrice = packet.getInput().readShort();
                        short kind;
                        Effect part;
                        if ((kind = packet.getInput().readShort()) == -2) {
                            SimpleEffect simple;
                            (simple = new SimpleEffect()).itemId = id;
                            simple.prices[0] = price;
                            simple.prices[1] = secondPrice;
                            simple.kind = kind;
                            simple.name = packet.getInput().readUTF();
                            simple.gender = packet.getInput().readByte();
                            simple.iconId = packet.getInput().readShort();
                            part = simple;
                        } else {
                            Item item;
                            (item = new Item()).itemId = id;
                            item.prices[0] = price;
                            item.prices[1] = secondPrice;
                            item.kind = kind;
                            // -1 is the default base id and stays for kind -1 items; other kinds
                            // overwrite it below.
                            item.baseId = -1;
                            if (kind == -1) {
                                item.name = packet.getInput().readUTF();
                                item.gender = packet.getInput().readByte();
                                item.type = packet.getInput().readByte();
                                item.style = packet.getInput().readByte();
                                item.requiredLevel = packet.getInput().readByte();
                                item.iconId = packet.getInput().readShort();
                                item.slotIds = new short[15];
                                item.offsetX = new byte[15];
                                item.offsetY = new byte[15];

                                // Each of the 15 frames is 4 bytes (a short slot id and two offset
                                // bytes), so a full item carries 60 bytes of frame data.
                                for(int frame = 0; frame < 15; ++frame) {
                                    item.slotIds[frame] = packet.getInput().readShort();
                                    item.offsetX[frame] = packet.getInput().readByte();
                                    item.offsetY[frame] = packet.getInput().readByte();
                                }
                            } else {
                                item.baseId = packet.getInput().readShort();
                            }

                            part = item;
                        }

                        parts.addElement(part);
                    }

                    // Parts are indexed by id: ids 3 and 7 give an 8-cell array with cells 3 and 7
                    // filled and the rest null. A repeated id keeps the later record.
                    Effect[] partsById = new Effect[maxId + 1];

                    for(int i = 0; i < parts.size(); ++i) {
                        Effect part = (Effect)parts.elementAt(i);
                        boolean isItem = part instanceof Item;
                        partsById[part.itemId] = part;
                    }

                    ItemRegistry.setEffects(partsById);
                    return;
                }
                case -15: {
                    // Image regions of 8 bytes each: layer and image index as shorts, source x and
                    // y as unsigned bytes (0 to 255), width and height as signed bytes.
                    short regionCount = packet.getInput().readShort();
                    Vector regions = new Vector();
                    short maxLayer = 0;

                    for(int i = 0; i < regionCount; ++i) {
                        ImageRegion region;
                        (region = new ImageRegion()).layer = packet.getInput().readShort();
                        if (region.layer > maxLayer) {
                            maxLayer = region.layer;
                        }

                        region.imageIndex = packet.getInput().readShort();
                        region.srcX = (short)packet.getInput().readUnsignedByte();
                        region.srcY = (short)packet.getInput().readUnsignedByte();
                        region.width = packet.getInput().readByte();
                        region.height = packet.getInput().readByte();
                        regions.addElement(region);
                    }

                    // Indexed by layer like the parts: a top layer of 4 gives five cells, and a
                    // layer sent twice keeps the last region.
                    ImageRegion[] regionsByLayer = new ImageRegion[maxLayer + 1];

                    for(int i = 0; i < regions.size(); ++i) {
                        ImageRegion region = (ImageRegion)regions.elementAt(i);
                        regionsByLayer[region.layer] = region;
                    }

                    ItemRegistry.setImageRegions(regionsByLayer);
                    return;
                }
                case -14: {
                    // One frame's data: id, version, a short byte count and the bytes themselves.
                    FrameData frameData;
                    (frameData = new FrameData()).id = packet.getInput().readShort();
                    frameData.version = packet.getInput().readShort();
                    short pixelCount = packet.getInput().readShort();
                    // A negative count makes the array allocation throw, and the packet ends in
                    // the catch.
                    frameData.pixels = new byte[pixelCount];

                    for(int i = 0; i < pixelCount; ++i) {
                        frameData.pixels[i] = packet.getInput().readByte();
                    }

                    // -1 stands for an absent tile count. The short is read only when at least two
                    // bytes remain.
                    frameData.tileCount = -1;
                    if (packet.getInput().available() >= 2) {
                        frameData.tileCount = packet.getInput().readShort();
                    }

                    ItemRegistry.addFrameData(frameData);
                    return;
                }
                case -11: {
                    // Version list: a first group of frame id and version pairs, five section
                    // versions, a second group of pairs, then an int. Both groups go into one
                    // vector, the first group first.
                    Vector frames = new Vector();
                    byte firstCount = packet.getInput().readByte();

                    for(int i = 0; i < firstCount; ++i) {
                        FrameData frame;
                        (frame = new FrameData()).id = packet.getInput().readShort();
                        frame.version = packet.getInput().readShort();
                        frames.addElement(frame);
                    }

                    short partsVersion = packet.getInput().readShort();
                    short regionsVersion = packet.getInput().readShort();
                    short offersVersion = packet.getInput().readShort();
                    short definitionsVersion = packet.getInput().readShort();
                    short placesVersion = packet.getInput().readShort();
                    byte secondCount = packet.getInput().readByte();

                    for(int i = 0; i < secondCount; ++i) {
                        FrameData frame;
                        (frame = new FrameData()).id = packet.getInput().readShort();
                        frame.version = packet.getInput().readShort();
                        frames.addElement(frame);
                    }

                    // The final int is read inside the call, after both frame groups and the five
                    // versions.
                    ItemRegistry.setFrameList(frames, partsVersion, regionsVersion, offersVersion, definitionsVersion, placesVersion, packet.getInput().readInt());
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            // The exception is printed and not rethrown, so later packets are still handled.
            e.printStackTrace();
        }
    }
}
