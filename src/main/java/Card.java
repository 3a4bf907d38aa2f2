/*
 * Models one playing card as an index from 0 to 51, or 52 and above for a joker, and paints it at
 * a stored position using MIDP graphics. setIndex derives the rank and suit from the index, and
 * paint uses them with the face state to choose a layout. The suit, back and joker images are
 * static, loaded once by the first constructor call and shared by every card. Callers set the
 * index, face and x/y before calling paint.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single playing card including displaying of card
 */

public class Card {
    private short rank;
    private short suit;
    private int index;
    public final static int CARD_COUNT = 52;
    private final static short SUIT_SPADE = 0;
    private final static short SUIT_DIAMOND = 1;
    private final static short SUIT_HEART = 2;
    private final static short SUIT_CLOVER = 3;
    private final static short SUIT_JOKER = 9;
    /**
     * Indexed by the SUIT_ constants; the constructor fills slots 0 to 3.
     */
    private static Image[] suitImages = new Image[5];
    private static Image backImage;
    private static Image jokerImage;
    private short face;
    public final static short FACE_UP = 0;
    public final static short FACE_HELD = 1;
    public final static short FACE_DOWN = 3;
    private final static String[] RANK_LABELS = new String[] {"A", "2", "3", "4", "5",
                                                                            "6", "7", "8", "9", "10", "J", "Q",
                                                                            "K"};
    private int x;
    private int y;
    public final static int CARD_WIDTH = 22;
    public final static int CARD_HEIGHT = 32;

    public Card() {
        // backImage doubles as the loaded flag, so only the first Card created reads the image
        // resources and later cards reuse them.
        if (backImage == null) {
            try {
                suitImages[SUIT_SPADE] = Image.createImage("/spade.png");
                suitImages[SUIT_DIAMOND] = Image.createImage("/dia.png");
                suitImages[SUIT_HEART] = Image.createImage("/heart.png");
                suitImages[SUIT_CLOVER] = Image.createImage("/clover.png");
                backImage = Image.createImage("/back.png");
                jokerImage = Image.createImage("/joker.png");
            }
            catch (Exception e) {
            }
        }
    }

    public void setFace(short aFace) {
        face = aFace;
    }

    public short getFace() {
        return face;
    }

    public void setX(int aX) {
        x = aX;
    }

    public void setY(int aY) {
        y = aY;
    }

    public void setIndex(int aIndex) {
        index = aIndex;
        // A joker keeps whatever rank it had before, since rank is only set for indexes below
        // CARD_COUNT.
        if (index >= CARD_COUNT) {
            suit = SUIT_JOKER;
        }
        else {
            // Rank is the position within a 13-card suit block, e.g. index 27 gives rank 1 ("2")
            // and suit block 27 / 13 = 2, a heart.
            rank = (short)(index % 13);
            switch (index / 13) {
            case 0:
                suit = SUIT_SPADE;
                break;
            case 1:
                suit = SUIT_DIAMOND;
                break;
            case 2:
                suit = SUIT_HEART;
                break;
            case 3:
                suit = SUIT_CLOVER;
                break;
            default:
                break;
            }
        }
    }

    public int getIndex() {
        return index;
    }

    public void paint(Graphics gc) {
        int imageX;
        int imageY;

        // A face value matching none of these cases draws only the outline frame at the end.
        switch (face) {
        case FACE_UP:
        case FACE_HELD:
            if (face == FACE_UP) {
                gc.setColor(0xffffff);
            }
            else {
                gc.setColor(0xa2a2ff);
            }

            // The fill is shifted one pixel right and down from the frame drawn at x, y.
            gc.fillRoundRect(x + 1, y + 1, CARD_WIDTH, CARD_HEIGHT, 6, 6);

            if (suit == SUIT_JOKER) {
                // Joker
                imageX = x + (CARD_WIDTH - jokerImage.getWidth()) / 2 + 1;
                imageY = y + (CARD_HEIGHT - jokerImage.getHeight()) / 2;

                gc.drawImage(jokerImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
            }
            else {
                // Centres the image across the card with the same one-pixel shift, e.g. a
                // 10-pixel-wide image gives x + (22 - 10) / 2 + 1 = x + 7.
                imageX = x + (CARD_WIDTH - suitImages[suit].getWidth()) / 2 + 1;

                gc.drawImage(suitImages[suit], imageX, y + 3, Graphics.TOP | Graphics.LEFT);

                // Jokers were handled above, so only suits 0 to 3 reach here: black for spade and
                // clover, red for heart and diamond.
                switch (suit) {
                case SUIT_SPADE:
                case SUIT_CLOVER:
                    gc.setColor(0);
                    break;
                case SUIT_HEART:
                case SUIT_DIAMOND:
                    gc.setColor(0xff0000);
                    break;
                }

                // Draw card rank
                imageX = x + (CARD_WIDTH -
                              Font.getDefaultFont().stringWidth(RANK_LABELS[rank])) / 2 + 1;
                // Places the top of the rank text one font height above the card's bottom edge,
                // under the suit image drawn at y + 3.
                gc.drawString(RANK_LABELS[rank], imageX,
                              y + CARD_HEIGHT - Font.getDefaultFont().getHeight(),
                              Graphics.TOP | Graphics.LEFT);
            }
            break;
        case FACE_DOWN:
            gc.setColor(0xffffff);
            gc.fillRoundRect(x + 1, y + 1, CARD_WIDTH, CARD_HEIGHT, 6, 6);

            imageX = x + (CARD_WIDTH - backImage.getWidth()) / 2 + 1;
            imageY = y + (CARD_HEIGHT - backImage.getHeight()) / 2 + 1;

            gc.drawImage(backImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
            break;
        }

        // Frame rounded card corners
        gc.setColor(0);
        // Drawn last in every face state so the rounded outline sits on top of the fill.
        gc.drawRoundRect(x, y, CARD_WIDTH, CARD_HEIGHT, 8, 8);
    }
}
