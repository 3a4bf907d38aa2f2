import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class PokerCanvas extends Canvas implements Runnable, CommandListener {

	private int width;
	private int height;
	private DracoPoker dracoMidlet;
	private Command newCommand;
	private Command exitCommand;
	private Command okCommand;
	private Command mainCommand;
	private Command languageCommand;
	private Command continueCommand;
	private Command soundCommand;
	private Font font;
	private static final short STATE_TITLE = 0;
	private static final short STATE_BET = 1;
	private static final short STATE_DEALING = 2;
	private static final short STATE_HOLD = 3;
	private static final short STATE_REDRAW = 4;
	private static final short STATE_RESULT = 5;
	private static final short STATE_LANGUAGE = 7;
	private static final short STATE_LANGUAGE_SAVED = 8;
	private static final short STATE_GAME_OVER = 9;
	private static final short STATE_PICTURE = 10;
	private static final short STATE_PICTURE_WIN = 11;
	private static final short STATE_SOUND = 13;
	private static final short STATE_SPARE = 14;
	private static final short STATE_BIG_WIN = 99;
	private short gameState;
	/**
	 * Payouts are multipliers of the bet. evaluateHand returns one of these, and paint maps each
	 * to its winHandText entry.
	 */
	private static final short ROYAL_FLUSH_PAYOUT = 400;
	private static final short FIVE_CARD_PAYOUT = 100;
	private static final short STRAIGHT_FLUSH_PAYOUT = 50;
	private static final short FOUR_CARD_PAYOUT = 25;
	private static final short FULL_HOUSE_PAYOUT = 8;
	private static final short FLUSH_PAYOUT = 5;
	private static final short STRAIGHT_PAYOUT = 4;
	private static final short THREE_CARD_PAYOUT = 3;
	private static final short TWO_PAIR_PAYOUT = 2;
	private static final short ONE_PAIR_PAYOUT = 1;
	private static final short NO_PAYOUT = -1;
	// random generator for shuffling cards
	private Random generator = new Random();
	private RecordStore cashStore;
	private static final int INITIAL_MONEY = 1000;
	private static final int MONEY_PER_PICTURE = 200;
	private static final long MAX_MONEY = 2000000000;
	// # of current credits
	private long money;
	private long balance;
	// amount of current bet
	private long bet;
	// text of the bet being entered
	private String betText;
	// amount won on a hand (0 if none)
	private long winAmount;
	// payout multiplier of the evaluated hand (-1 if none)
	private short handRank;
	// the cards in our hand
	private Card cards[];
	// the number of cards currently marked for exchange
	private int countCardsHeld;
	private Image title;
	private Image picture;
	// 1: English, 2: Traditional Chinese, 3: Simplified Chinese
	private int language = 2;
	private static final short PICTURE_COUNT = 4;
	private int[] pictureIndexes = new int[PICTURE_COUNT];
	// The program will draw a picture every certain points in one round game
	private long picturesDrawn;
	private long money_check_point;
	// 4 pictures that the program will show in order - any change to the total
	// number of pictures needs to change "PICTURE_COUNT"
	private static final String PICTURE_PATH = "/pict";
	private static final String PICTURE_EXTENSION = ".png";
	private RecordStore langStore;
	private boolean pictureShown = false;
	/**
	 * One row per language, in the order 1 English, 2 Traditional Chinese, 3 Simplified Chinese;
	 * every row keeps the same column order.
	 */
	private static final String[][] commandUI = {
			{ "New", "Exit", "OK", "Quit", "Language Setting", "Continue", "Sound Setting" },
			{
					"\u958b\u59cb",
					"\u9000\u51fa",
					"\u78ba\u5b9a",
					"\u96e2\u958b",
					"\u8a9e\u8a00\u9078\u64c7",
					"\u7e7c\u7e8c",
					"\u8072\u6548\u8a2d\u5b9a"
			},
			{
					"\u5f00\u59cb",
					"\u9000\u51fa",
					"\u786e\u5b9a",
					"\u79bb\u5f00",
					"\u8bed\u8a00\u9009\u62e9",
					"\u7ee7\u7eed",
					"\u58f0\u6548\u8bbe\u5b9a"
			}
	};
	private static final String[][] lanuageUI = {
			{
					"Language Setting",
					"1. English",
					"2. Trad. Chinese",
					"3. Simp. Chinese",
					"Language is set",
					"You need to re-run",
					"the game to",
					"use the selected",
					"language!!",
					"Please Select",
					"Please Bet",
					"Your Money:",
					"Betting Money:",
					"Exchange Card",
					"Your Win:",
					"Game over",
					"Stop Bet",
					"You Lost:",
					"Sound Effect",
					"1. On",
					"2. Off"
			},
			{
					"\u8a9e\u8a00\u9078\u64c7",
					"1. \u82f1\u6587",
					"2. \u654f\u9ad4\u4e2d\u6587",
					"3. \u7c21\u9ad4\u4e2d\u6587",
					"\u8a9e\u8a00\u8a2d\u5b9a\u5b8c\u6210",
					"\u4f60\u9700\u8981\u91cd\u65b0\u555f\u52d5",
					"\u904a\u6232\u4f86\u986f\u793a",
					"\u4f60\u6240\u9078\u64c7\u7684",
					"\u904a\u6232\u8a9e\u8a00!!",
					"\u8acb\u9078\u64c7",
					"\u8acb\u4e0b\u6ce8",
					"\u6240\u6301\u91d1\u984d:",
					"\u4e0b\u6ce8\u91d1\u984d:",
					"\u8981\u4ea4\u63db\u7684\u64b2\u514b\u724c",
					"\u8d0f\u5f97\u8ced\u91d1:",
					"\u904a\u6232\u5b8c\u7d50",
					"\u505c\u6b62\u8ced\u6ce8\uff01",
					"\u640d\u5931\u8ced\u91d1:",
					"\u8072\u6548\u8a2d\u5b9a",
					"1. \u958b",
					"2. \u95dc"
			},
			{
					"\u8bed\u8a00\u9009\u62e9",
					"1. \u82f1\u6587",
					"2. \u654f\u4f53\u4e2d\u6587",
					"3. \u7b80\u4f53\u4e2d\u6587",
					"\u8bed\u8a00\u8bbe\u5b9a\u5b8c\u6210",
					"\u4f60\u9700\u8981\u91cd\u65b0\u542f\u52a8",
					"\u6e38\u620f\u6765\u663e\u793a",
					"\u4f60\u6240\u9009\u62e9\u7684",
					"\u6e38\u620f\u8bed\u8a00!!",
					"\u8bf7\u9009\u62e9",
					"\u8bf7\u4e0b\u6ce8",
					"\u6240\u6301\u91d1\u989d:",
					"\u4e0b\u6ce8\u91d1\u989d:",
					"\u8981\u4ea4\u6362\u7684\u6251\u514b\u724c",
					"\u8d62\u5f97\u8d4c\u91d1:",
					"\u6e38\u620f\u5b8c\u7ed3",
					"\u505c\u6b62\u8d4c\u6ce8\uff01",
					"\u635f\u5931\u8d4c\u91d1:",
					"\u58f0\u6548\u8bbe\u5b9a",
					"1. \u5f00",
					"2. \u5173"
			},
	};
	private static final String[][] winHandText = {
			{
					"Royal Straight Flush",
					"Five Card",
					"Straight Flush",
					"Four Card",
					"Full House",
					"Flush",
					"Straight",
					"Three Card",
					"Two Pair",
					"One Pair"
			},
			{
					"\u7687\u51a0\u540c\u82b1\u9806",
					"\u56db\u689d\u52a0\u9b3c\u724c",
					"\u540c\u82b1\u9806",
					"\u56db\u689d",
					"\u9ab7\u9acf (\u4e09\u689d\u5e36\u4e00\u5c0d)",
					"\u540c\u82b1",
					"\u4e00\u689d\u86c7",
					"\u4e09\u689d",
					"\u5169\u5564",
					"\u4e00\u5564"
			},
			{
					"\u7687\u51a0\u540c\u82b1\u9806",
					"\u56db\u6761\u52a0\u9b3c\u724c",
					"\u540c\u82b1\u987a",
					"\u56db\u6761",
					"\u9ab7\u9ac5 (\u4e09\u6761\u5e26\u4e00\u5bf9)",
					"\u540c\u82b1",
					"\u4e00\u6761\u86c7",
					"\u4e09\u6761",
					"\u4e24\u5564",
					"\u4e00\u5564"
			}
	};
	private static final String[][] winPlesaeText = {
			{
					"Fantastic !!!!!!!!",
					"Excellent!!",
					"Nice hand!!",
					"Wonderful!",
					"Oh happy day!",
					"Lucky you!",
					"You are good!",
					"God of Gambler!"
			},
			{
					"\u8d85\u7d1a\u597d\u904b!!!!",
					"\u4e0d\u53ef\u601d\u8b70!!",
					"\u597d\u624b\u6c23!!",
					"\u771f\u597d\u904b!!",
					"\u4eca\u5929\u884c\u597d\u904b!!",
					"\u4eca\u5929\u6709\u8ced\u904b!!",
					"\u771f\u597d\u5f69!!",
					"\u8ced\u795e!!"
			},
			{
					"\u8d85\u7ea7\u597d\u8fd0!!!!",
					"\u4e0d\u53ef\u601d\u8bae!!",
					"\u597d\u624b\u6c14!!",
					"\u771f\u597d\u8fd0!!",
					"\u4eca\u5929\u884c\u597d\u8fd0!!",
					"\u4eca\u5929\u6709\u8d4c\u8fd0!!",
					"\u771f\u597d\u5f69!!",
					"\u8d4c\u795e!!"
			},
	};
	private static final String[][] losePlesaeText = {
			{
					"Nothing!",
					"Bad Luck!",
					"No Luck!",
					"What a pity!",
					"~~ ~ ~~~ ?!?!"
			},
			{
					"\u884c\u9709\u904b!!",
					"\u771f\u884c\u8870\u904b!!",
					"\u771f\u662f\u7121\u904b\u884c!!",
					"\u771f\u53ef\u60dc!",
					"~~ ~ ~~~ ?!?!"
			},
			{
					"\u884c\u9709\u8fd0!!",
					"\u771f\u884c\u8870\u8fd0!!",
					"\u771f\u662f\u65e0\u8fd0\u884c!!",
					"\u771f\u53ef\u60dc!",
					"~~ ~ ~~~ ?!?!"
			},
	};
	private boolean soundOn;

	public PokerCanvas(DracoPoker dracoMidlet) {
		int cardSpace;
		int cardHeight;
		int i;

		font = Font.getDefaultFont();
		// initialize the width and height
		this.dracoMidlet = dracoMidlet;
		width = getWidth();
		height = getHeight();

		// load language and $

		// load $ save
		openCashStore();

		// load language: 1: english, 2 trad. chi, 3 sim. chi
		loadLanguage();

		// make all the commands
		createCommands();

		// listen for our menu commands
		setCommandListener(this);

		// initialize sound option
		soundOn = true;
		// initialize our image
		try {
			title = Image.createImage("/title.png");
		} catch (Exception e) {
		}
		// initialize our cards
		cards = new Card[5];

		// Cards are 34 px wide, packed side by side and centred horizontally. Example: width 176
		// gives (176 - 170) / 2 = 3, so cards sit at x 3, 37, 71, 105 and 139.
		cardSpace = (width - 34 * cards.length) / 2;
		// Top of the card row, 63 px above the bottom edge.
		cardHeight = height - 55 - 8;

		// create each individual card and set position
		for (i = 0; i < cards.length; i++) {
			// create the array
			cards[i] = new Card();

			// set the bounding rectangle location
			cards[i].setX(cardSpace);
			cards[i].setY(cardHeight);

			// on to the next card
			cardSpace += 34;
		}

		// initialize sound option
		soundOn = true;
		// show the main menu
		showMainMenu();

	} // PokerCanvas()

	/**
	 * Used by pickPictures to reject repeats. An exception during the search counts as not found.
	 */
	private boolean contains(int pictureNo, int[] pictureIndexes) {
		// initialize to flase
		boolean find = false;
		try {
			for (int i = 0; i < pictureIndexes.length - 1; i++) {
				if (pictureIndexes[i] == pictureNo) {
					find = true;
					break;
				}
			}
		} catch (Exception e) {
			find = false;
		}
		return find;
	}

	/**
	 * Fills pictureIndexes with numbers 1 to PICTURE_COUNT, rejecting any that contains reports as
	 * present. The numbers become file names such as /pict3.png.
	 */
	private void pickPictures() {
		int pictureNo = 0;
		// a random generator to generate picture indexes
		Random generator = new Random();
		generator.setSeed(generateSeed());
		int index = 0;
		// every one of the PICTURE_COUNT pictures is drawn randomly in one game
		while (index < PICTURE_COUNT) {
			// nextInt() % PICTURE_COUNT lies in -3..3, so after abs and +1 the number is 1–4.
			pictureNo = 1 + Math.abs(generator.nextInt() % PICTURE_COUNT);
			if (contains(pictureNo, pictureIndexes) == false) {
				pictureIndexes[index] = pictureNo;
				index++;
			}
		}
	}

	/**
	 * Returns a seed mixed from calendar fields, the clock and a throwaway Random. Any exception
	 * falls back to System.currentTimeMillis(), for example a zero divisor when nextInt returns 0,
	 * or a failed parse. The result can be negative.
	 */
	private long generateSeed() {
		long seed = 0;
		int operation;
		int number;
		String numText;
		Random generator = null;
		try {
			generator = new Random(System.currentTimeMillis());
			operation = Math.abs(generator.nextInt() % 9);
			switch (operation) {
			case 0:
				numText = Integer.toString(Calendar.getInstance().get(
						Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND));
				break;
			case 1:
				numText = Integer.toString(Calendar.getInstance().get(
						Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH));
				break;
			case 2:
				numText = Integer.toString(Calendar.getInstance().get(
						Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR));
				break;
			case 3:
				seed = System.currentTimeMillis();
				numText = null;
				break;
			case 4:
				seed = generator.nextInt() + generator.nextInt();
				numText = null;
				break;
			case 5:
				seed = generator.nextLong() % generator.nextInt();
				numText = null;
				break;
			case 6:
				seed = System.currentTimeMillis() + generator.nextLong()
						% generator.nextInt();
				numText = null;
				break;
			case 7:
				seed = System.currentTimeMillis() % generator.nextInt();
				numText = null;
				break;
			case 8:
				seed = System.currentTimeMillis() + generator.nextInt()
						* generator.nextInt();
				numText = null;
				break;
			default:
				numText = Integer.toString(Calendar.getInstance().get(
						Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND));
				break;
			}

			if (numText != null) {
				number = Math.abs(generator.nextInt()) % 4;
				switch (number) {
				case 0:
					seed = Long.parseLong(numText) + System.currentTimeMillis();
					break;
				case 1:
					seed = (Long.parseLong(numText) + System
							.currentTimeMillis())
							% Math.abs(generator.nextInt());
					break;
				case 2:
					seed = Long.parseLong(numText) + System.currentTimeMillis()
							% Math.abs(generator.nextInt());
					break;
				case 3:
					seed = System.currentTimeMillis()
							+ Long.parseLong(numText)
							% Math.abs(generator.nextInt());
					break;
				default:
					seed = Long.parseLong(numText) + System.currentTimeMillis()
							% Math.abs(generator.nextInt());
					break;
				}
			}
			// Number of values to skip, below 50. A product that overflows to a negative number
			// skips none.
			number = Math.abs(generator.nextInt()) * Math.abs(generator.nextInt()) % 50;

			generator.setSeed(Math.abs(seed));
			// skip a random number of values
			for (int i = 0; i < number; i++) {
				numText = String.valueOf(generator.nextInt());
			}
			switch (Math.abs(generator.nextInt() % 18)) {
			case 0:
				seed = Long.parseLong(Integer.toString(Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND)));
				break;
			case 1:
				seed = Long.parseLong(Integer.toString(Calendar
						.getInstance().get(Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH)));
				break;
			case 2:
				seed = Long.parseLong(Integer.toString(Calendar
						.getInstance().get(Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE)));
				break;
			case 3:
				seed = Long.parseLong(Integer.toString(Calendar
						.getInstance().get(Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE)))
						* System.currentTimeMillis()
						/ Math.abs(generator.nextInt());
				break;
			case 4:
				seed = Long.parseLong(Integer.toString(Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE)))
						+ System.currentTimeMillis()
						% Math.abs(generator.nextInt());
				break;
			case 5:
				seed = Math.abs(generator.nextLong())
						% System.currentTimeMillis()
						% Math.abs(generator.nextInt());
				break;
			case 6:
				seed = Long.parseLong(Integer.toString(Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND)))
						+ Math.abs(generator.nextLong())
						/ System.currentTimeMillis();
				break;
			case 7:
				numText = Integer.toString(Calendar.getInstance().get(
						Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR));
				seed = Math.abs(generator.nextLong())
						/ (Long.parseLong(numText) + System.currentTimeMillis());
				break;
			case 8:
				seed = System.currentTimeMillis()
						+ Math.abs(generator.nextLong());
				break;
			case 9:
				seed = Math.abs(Long.parseLong(Integer.toString(Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE)))
						- Math.abs(generator.nextLong()));
				break;
			case 10:
				seed = Math.abs(generator.nextLong())
						/ System.currentTimeMillis()
						% Math.abs(generator.nextInt());
				break;
			case 11:
				seed = Math.abs(generator.nextLong())
						% Math.abs(generator.nextInt())
						+ Math.abs(generator.nextInt());
				break;
			case 12:
				seed = Math.abs(Math.abs(generator.nextLong())
						% Math.abs(generator.nextInt())
						% Math.abs(generator.nextInt())
						- Math.abs(generator.nextInt()))
						+ System.currentTimeMillis();
				break;
			case 13:
				seed = Long.parseLong(Integer.toString(Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND)))
						* Math.abs(generator.nextInt())
						/ System.currentTimeMillis() * -1;
				break;
			case 14:
				numText = Integer.toString(Calendar.getInstance().get(
						Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH));
				seed = Math.abs(generator.nextLong())
						/ Long.parseLong(numText)
						* System.currentTimeMillis() * -1;
				break;
			case 15:
				numText = Integer.toString(Calendar.getInstance().get(
						Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR));
				seed = Math.abs(generator.nextLong())
						/ Long.parseLong(numText)
						% System.currentTimeMillis() * -1;
				break;
			case 16:
				seed = System.currentTimeMillis()
						% Math.abs(generator.nextLong() * generator.nextInt());
				break;
			case 17:
				seed = System.currentTimeMillis();
				break;
			default:
				seed = Long.parseLong(Integer.toString(Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MONTH))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.YEAR))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.SECOND))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY))
						+ Integer.toString(Calendar.getInstance().get(
								Calendar.MINUTE)))
						+ System.currentTimeMillis();
				break;
			}
		} catch (Exception e) {
			seed = System.currentTimeMillis();
		} finally {
			try {
				if (generator != null) {
					generator = null;
				}
			} catch (Exception e) {
			}
		}
		return seed;
	}

	/**
	 * Labels come from commandUI[language - 1] in the order New, Exit, OK, Quit, Language,
	 * Continue, Sound. The numbers are menu priorities, lower first.
	 */
	private void createCommands() {
		// create Menu commands
		newCommand = new Command(commandUI[language - 1][0], Command.SCREEN, 1);
		exitCommand = new Command(commandUI[language - 1][1], Command.SCREEN, 5);
		okCommand = new Command(commandUI[language - 1][2], Command.SCREEN, 1);
		mainCommand = new Command(commandUI[language - 1][3], Command.SCREEN, 5);
		languageCommand = new Command(commandUI[language - 1][4],
				Command.SCREEN, 3);
		continueCommand = new Command(commandUI[language - 1][5],
				Command.SCREEN, 2);
		soundCommand = new Command(commandUI[language - 1][6], Command.SCREEN,
				4);
	}

	/**
	 * Reads record 1 of cashStore. A stored amount below INITIAL_MONEY or above MAX_MONEY is
	 * replaced by INITIAL_MONEY, so continuing after going broke starts at 1000. An empty store
	 * gives 0, and any exception gives INITIAL_MONEY.
	 */
	private void loadMoney() {
		try {

			/*
			 * use the $ left over from last game - if it is out of range,
			 * give the initial #
			 */
			money = 0;
			LongRecord money_save = new LongRecord(this, money);
			if (cashStore.getNumRecords() <= 0) {
				money = 0;
			} else {
				money_save.loadFrom(cashStore, 1);
				money = money_save.getValue();
				if (money < INITIAL_MONEY) {
					money = INITIAL_MONEY;
				} else if (money > MAX_MONEY) {
					money = INITIAL_MONEY;
				}
			}

		} catch (Exception e) {
			money = INITIAL_MONEY;
		}

	}

	/**
	 * Reads the language from record 1 of "LangInfo", creating it with the default 2 on first run.
	 * Every text table is indexed with language - 1, so the value must be 1–3.
	 */
	private void loadLanguage() {
		try {

			/*
			 * get the language from past save - if not yet set, save the
			 * default
			 */
			language = 2;
			IntRecord lang_save = new IntRecord(this, language);
			langStore = RecordStore.openRecordStore("LangInfo", true);
			if (langStore.getNumRecords() <= 0) {
				lang_save.appendTo(langStore);
			} else {
				lang_save.loadFrom(langStore, 1);
				language = lang_save.getValue();
			}
		} catch (Exception e) {
			language = 2;
		}
	}

	/**
	 * Opens or creates "CashRec" and seeds an empty store with a 0 record, so record 1 exists for
	 * saveCash and loadMoney.
	 */
	private void openCashStore() {
		try {
			money = 0;
			LongRecord money_save = new LongRecord(this, money);
			cashStore = RecordStore.openRecordStore("CashRec", true);
			if (cashStore.getNumRecords() <= 0) {
				money_save.appendTo(cashStore);
			}
		} catch (Exception e) {
		}
	}

	private void resetGame() {
		// reset the money and the picture counters
		money = INITIAL_MONEY;
		picturesDrawn = 0;
		pictureShown = false;
		money_check_point = INITIAL_MONEY;
		pickPictures();
	}

	private void prepareRound() {
		int i;
		// reset all the cards to facing backwards
		// (to get rid of initial garbage)
		for (i = 0; i < cards.length; i++) {
			// All five cards start face down so the dealing thread can flip them up one by one.
			cards[i].setFace(Card.FACE_DOWN);
		}
		// deal out all the cards
		dealCards();
		// since a new deal, set the bet to 0 again
		bet = 0;
		winAmount = 0;
		countCardsHeld = 0;
		betText = "0";
		// balance is the money shown while betting; it becomes money - bet as digits are typed.
		balance = money;
		// garbage clection.
		System.gc();

	} // prepareRound

	/**
	 * Removing a command that is not shown and adding one already shown both have no effect, so
	 * this can be called from any state.
	 */
	private void showMainMenu() {
		gameState = STATE_TITLE;
		this.removeCommand(okCommand);
		this.removeCommand(mainCommand);
		this.removeCommand(languageCommand);
		this.removeCommand(soundCommand);
		repaint();
		this.addCommand(exitCommand);
		this.addCommand(newCommand);
		this.addCommand(continueCommand);
		this.addCommand(languageCommand);
		this.addCommand(soundCommand);
		return;
	}

	private void showLanguageMenu() {
		this.removeCommand(okCommand);
		this.removeCommand(mainCommand);
		this.removeCommand(languageCommand);
		this.removeCommand(soundCommand);
		gameState = STATE_LANGUAGE;
		repaint();
		this.addCommand(mainCommand);
		return;
	}

	private void showSoundMenu() {
		this.removeCommand(okCommand);
		this.removeCommand(mainCommand);
		this.removeCommand(languageCommand);
		this.removeCommand(soundCommand);
		gameState = STATE_SOUND;
		repaint();
		this.addCommand(mainCommand);
		return;
	}

	/* Start a background thread to run with */
	private void runAsync() {
		Thread t = new Thread(this);
		t.start();
		return;
	}

	private String randomWinMessage() {
		// The index range comes from the first language's table, so all three tables must keep the
		// same number of entries.
		int no = Math.abs(generator.nextInt())
				% winPlesaeText[0].length;
		return winPlesaeText[language - 1][no];
	}

	private String randomLoseMessage() {
		int no = Math.abs(generator.nextInt())
				% losePlesaeText[0].length;
		return losePlesaeText[language - 1][no];
	}

	// Paints the game when called by the system.
	protected void paint(Graphics g) {
		String place;
		g.setFont(font);
		String str = null;

		int fontHeight = font.getHeight();
		switch (gameState) {
		case STATE_TITLE:
			// paint the background
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			// center the title image horizontally
			int textIndent = (width - title.getWidth()) / 2;
			// draw the title to the screen
			g.drawImage(title, textIndent, 0, Graphics.TOP
					| Graphics.LEFT);

			break;

		case STATE_BET:
			// draw the betting game
			// paint the background
			g.setColor(0x009900);
			g.fillRect(0, 0, width, height);
			int heightG;
			heightG = fontHeight * 5 + 8;
			g.setColor(0x0);
			g.fillRoundRect(0, 0, width, heightG, 7, 7);
			g.setColor(0xffffff);
			g.fillRoundRect(2, 2, width - 4, heightG
					- 4, 7, 7);

			g.setColor(0x000000);
			g.drawString(lanuageUI[language - 1][10], 4, 3,
					Graphics.TOP | Graphics.LEFT);
			g.drawString(lanuageUI[language - 1][11], 4,
					3 + fontHeight, Graphics.TOP | Graphics.LEFT);
			str = formatNumber(String.valueOf(balance));
			g.drawString(str, width - 4 - font.stringWidth(str) - 2,
					3 + fontHeight * 2, Graphics.TOP | Graphics.LEFT);

			g.drawString(lanuageUI[language - 1][12], 4,
					3 + font.getHeight() * 3,
					Graphics.TOP | Graphics.LEFT);
			str = formatNumber(betText);
			int posX = width - 4 - font.stringWidth(str) - 2;
			int posY = 3 + fontHeight * 4;
			g.drawString(str, posX, posY, Graphics.TOP
					| Graphics.LEFT);

			g.setStrokeStyle(Graphics.DOTTED);
			int pos = posY + font.getBaselinePosition() + 1;

			g.drawLine(posX, pos, posX
					+ font.stringWidth(str), pos);
			g.setStrokeStyle(Graphics.SOLID);
			break;

		case STATE_DEALING:
		case STATE_REDRAW:
			// draw and animate the dealing/flipping over of cards
			// draw or re-draw the cards in our hand
			drawCards(g);
			break;
		case STATE_HOLD:
			// draw the holding game
			drawCards(g);
			heightG = fontHeight * 2 + 6;
			g.setColor(0x0);
			g.fillRoundRect(0, 0, width, heightG, 7, 7);
			g.setColor(0xffffff);
			g.fillRoundRect(2, 2, width - 4, heightG
					- 4, 7, 7);

			g.setColor(0x000000);
			place = lanuageUI[language - 1][9];
			g.drawString(place, 4, 3, Graphics.TOP | Graphics.LEFT);
			g.drawString(lanuageUI[language - 1][13], 4,
					3 + fontHeight, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xffffff);
			int cardSpace1 = (width - 34 * cards.length) / 2;
			// One font height above the card row, so each card's number 1–5 sits just above it,
			// centred in its 34 px column.
			int cardHeight1 = height - 55 - 7 - fontHeight;
			for (int i = 0; i < cards.length; i++) {
				str = String.valueOf(i + 1);
				g.drawString(str, cardSpace1
						+ (34 - font.stringWidth(str)) / 2,
						cardHeight1, Graphics.TOP | Graphics.LEFT);
				cardSpace1 += 34;
			}
			break;

		case STATE_RESULT:
		case STATE_GAME_OVER:
		case STATE_BIG_WIN:
			// show the result and of the card games
			// draw the result
			drawCards(g);
			heightG = fontHeight * 3 + 6;
			g.setColor(0x0);
			g.fillRoundRect(0, 0, width, heightG, 7, 7);
			g.setColor(0xffffff);
			g.fillRoundRect(2, 2, width - 4, heightG
					- 4, 7, 7);

			switch (handRank) {
			case ROYAL_FLUSH_PAYOUT:
				place = winHandText[language - 1][0];
				break;
			case FIVE_CARD_PAYOUT:
				place = winHandText[language - 1][1];
				break;
			case STRAIGHT_FLUSH_PAYOUT:
				place = winHandText[language - 1][2];
				break;
			case FOUR_CARD_PAYOUT:
				place = winHandText[language - 1][3];
				break;
			case FULL_HOUSE_PAYOUT:
				place = winHandText[language - 1][4];
				break;
			case FLUSH_PAYOUT:
				place = winHandText[language - 1][5];
				break;
			case STRAIGHT_PAYOUT:
				place = winHandText[language - 1][6];
				break;
			case THREE_CARD_PAYOUT:
				place = winHandText[language - 1][7];
				break;
			case TWO_PAIR_PAYOUT:
				place = winHandText[language - 1][8];
				break;
			case ONE_PAIR_PAYOUT:
				place = winHandText[language - 1][9];
				break;
			default:
				place = randomLoseMessage();
				break;
			}
			g.setColor(0x0);
			g.drawString(place, 4, 3, Graphics.TOP | Graphics.LEFT);
			// winAmount is negative after a losing hand, which selects the "lost" label.
			if (winAmount > 0) {
				place = lanuageUI[language - 1][14];
			} else {
				place = lanuageUI[language - 1][17];
			}
			g.drawString(place, 4, 3 + fontHeight,
					Graphics.TOP | Graphics.LEFT);

			str = formatNumber(String.valueOf(winAmount));
			g.drawString(str, width - 4 - font.stringWidth(str) - 2,
					3 + fontHeight * 2, Graphics.TOP | Graphics.LEFT);

			switch (gameState) {
			case STATE_GAME_OVER:
				place = lanuageUI[language - 1][15];
				break;
			case STATE_BIG_WIN:
				place = lanuageUI[language - 1][16];
				break;
			default:
				return;
			}
			int strWidth = font.stringWidth(place);
			int strHeight = fontHeight;
			int strStartX = (width - strWidth) / 2;
			int strStartY = (height - strHeight) / 2;

			g.setColor(0xbbbbbb);
			g.fillRoundRect(strStartX - 2, strStartY + 2, strWidth
					+ 9, strHeight + 2, 7, 7);
			g.setColor(0x0);
			g.fillRoundRect(strStartX - 6, strStartY - 2, strWidth
					+ 11, strHeight + 4, 7, 7);
			g.setColor(0xffffff);
			g.fillRoundRect(strStartX - 4, strStartY, strWidth
					+ 7, strHeight, 7, 7);
			g.setColor(0x0);
			g.drawString(place, strStartX, strStartY,
					Graphics.TOP | Graphics.LEFT);
			break;
		case STATE_LANGUAGE:
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			int start = 0;
			int heightL = 0;
			g.setColor(0);
			place = lanuageUI[language - 1][0];
			start = (width - font.stringWidth(place)) / 2;
			heightL = 0;
			g.drawString(place, start, heightL, Graphics.TOP
					| Graphics.LEFT);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_PLAIN, Font.SIZE_SMALL));

			str = lanuageUI[language - 1][1];
			start = 0;
			heightL += (fontHeight + 3);
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);

			str = lanuageUI[language - 1][2];
			start = 0;
			heightL += fontHeight;
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);

			str = lanuageUI[language - 1][3];
			start = 0;
			heightL += fontHeight;
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);
			g.setFont(Font.getDefaultFont());
			break;
		case STATE_SOUND:
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			start = 0;
			heightL = 0;
			g.setColor(0);
			place = lanuageUI[language - 1][18];
			start = (width - font.stringWidth(place)) / 2;
			heightL = 0;
			g.drawString(place, start, heightL, Graphics.TOP
					| Graphics.LEFT);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_PLAIN, Font.SIZE_SMALL));

			str = lanuageUI[language - 1][19];
			start = 0;
			heightL += (fontHeight + 3);
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);

			str = lanuageUI[language - 1][20];
			start = 0;
			heightL += fontHeight;
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);

			g.setFont(Font.getDefaultFont());
			break;
		case STATE_LANGUAGE_SAVED:
			// language menu saved
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			start = 0;
			heightL = 0;
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0);
			str = lanuageUI[language - 1][4];
			start = (width - font.stringWidth(str)) / 2;
			heightL = 0;
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);

			str = lanuageUI[language - 1][5];
			start = 0;
			heightL += (fontHeight + 3);
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);

			str = lanuageUI[language - 1][6];
			start = 0;
			heightL += fontHeight;
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);

			str = lanuageUI[language - 1][7];
			start = 0;
			heightL += fontHeight;
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);

			str = lanuageUI[language - 1][8];
			start = 0;
			heightL += fontHeight;
			g.drawString(str, start, heightL, Graphics.TOP
					| Graphics.LEFT);
			g.setFont(Font.getDefaultFont());

			break;
		case STATE_PICTURE:
		case STATE_PICTURE_WIN:
			g.setColor(0x009900);
			g.fillRect(0, 0, width, height);
			textIndent = (width - picture.getWidth()) / 2;
			g.drawImage(picture, textIndent, 0, Graphics.TOP
					| Graphics.LEFT);
			if (gameState != STATE_PICTURE_WIN && pictureShown == false) {
				str = randomWinMessage();
				strWidth = font.stringWidth(str);
				strHeight = fontHeight;
				strStartX = (width - strWidth) / 2;
				strStartY = height - 30;
				g.setColor(0xbbbbbb);
				g.fillRoundRect(strStartX - 2, strStartY + 2,
						strWidth + 9, strHeight + 2, 7, 7);
				g.setColor(0x0);
				g.fillRoundRect(strStartX - 6, strStartY - 2,
						strWidth + 11, strHeight + 4, 7, 7);
				g.setColor(0xffffff);
				g.fillRoundRect(strStartX - 4, strStartY,
						strWidth + 7, strHeight, 7, 7);
				g.setColor(0x0);
				g
						.drawString(str, strStartX, strStartY,
								Graphics.TOP | Graphics.LEFT);
			}
			break;
		}

		return;

	} // paint()

	/**
	 * Inserts a comma every three digits counting from the right. Non-digit characters such as a
	 * minus sign are copied without being counted. Examples: "1234567" becomes "1,234,567" and
	 * "-1000" becomes "-1,000". An empty string is returned unchanged.
	 */
	private String formatNumber(String money) {
		StringBuffer formatedMoney = new StringBuffer();
		int counter = 0;
		char[] moneyArray = money.toCharArray();

		if (moneyArray.length > 0) {
			for (int i = moneyArray.length - 1; i >= 0; i--) {
				formatedMoney.append(moneyArray[i]);
				if (moneyArray[i] >= '0' && moneyArray[i] <= '9') {
					counter++;
				}
				if (counter == 3) {
					if (i > 0
							&& (moneyArray[i - 1] >= '0' && moneyArray[i - 1] <= '9')) {
						formatedMoney.append(",");
					}
					counter = 0;
				}
			}

			formatedMoney.reverse();
			return formatedMoney.toString();
		} else {
			return money;
		}
	}

	private void drawCards(Graphics g) {
		int i;

		// paint the background
		g.setColor(0x009900);
		g.fillRect(0, 0, width, height);
		// no sound is played while the cards are shown
		if (soundOn == true
				&& (gameState != STATE_GAME_OVER && gameState != STATE_RESULT)) {
		}

		// draw all the individual cards
		for (i = 0; i < cards.length; i++) {
			// draw the individual card
			cards[i].paint(g);
		}

		return;

	} // drawCards()

	public void commandAction(Command menuCommand,
			Displayable currentDisplay) {
		if (menuCommand == newCommand) {
			// a new game is to be started
			// reset the game controller values
			resetGame();
			// initialize the hand
			prepareRound();
			// start betting for the first draw
			gameState = STATE_BET;
			// remove the old command
			this.removeCommand(newCommand);
			this.removeCommand(continueCommand);
			this.removeCommand(exitCommand);
			this.removeCommand(languageCommand);
			this.removeCommand(soundCommand);
			// make the gambling commands visible
			this.addCommand(mainCommand);
			this.addCommand(okCommand);
			// request a screen repaint
			repaint();
		} else if (menuCommand == continueCommand) {
			// resetGame and prepareRound run before loadMoney, so balance and money_check_point
			// are set again below from the loaded amount.
			resetGame();
			// initialize the hand
			prepareRound();
			// read from the money record to see how much money is left
			loadMoney();

			// start betting for the first draw
			gameState = STATE_BET;

			balance = money;
			money_check_point = money;

			// remove the old command
			this.removeCommand(newCommand);
			this.removeCommand(continueCommand);
			this.removeCommand(exitCommand);
			this.removeCommand(languageCommand);
			this.removeCommand(soundCommand);
			// make the gambling commands visible
			this.addCommand(mainCommand);
			this.addCommand(okCommand);
			// request a screen repaint
			repaint();
		} else if (menuCommand == exitCommand) {
			// the game is to be exited
			dracoMidlet.exit();
		} else if (menuCommand == okCommand) {
			// initiate the action
			advance();
		} else if (menuCommand == mainCommand) {
			// remove the OK action for the menu
			this.removeCommand(okCommand);
			// remove the main commands for now
			this.removeCommand(mainCommand);
			// go back to the main menu
			showMainMenu();
		} else if (menuCommand == languageCommand) {
			// language menu
			// remove the menu command
			this.removeCommand(newCommand);
			this.removeCommand(continueCommand);
			this.removeCommand(exitCommand);
			this.removeCommand(languageCommand);
			this.removeCommand(soundCommand);

			// set command to back to main menu
			this.addCommand(mainCommand);
			// show the menu
			showLanguageMenu();
		} else if (menuCommand == soundCommand) {
			// sound menu
			// remove the menu command
			this.removeCommand(newCommand);
			this.removeCommand(continueCommand);
			this.removeCommand(exitCommand);
			this.removeCommand(languageCommand);
			this.removeCommand(soundCommand);

			// set command to back to main menu
			this.addCommand(mainCommand);
			// show the menu
			showSoundMenu();
		}

	}

	/**
	 * Key handling per state: digits build the bet and LEFT deletes a digit; 1–5 mark cards; 1–3
	 * pick a language; 1–2 switch sound on or off.
	 */
	protected synchronized void keyPressed(int keyCode) {

		int gameAction;

		switch (gameState) {
		case STATE_BET:
			// check whethter we hit a number button or not
			switch (keyCode) {
			// a numeric button was pressed
			// and entered to the bet amount
			case Canvas.KEY_NUM0:
				appendDigit("0");
				break;
			case Canvas.KEY_NUM1:
				appendDigit("1");
				break;
			case Canvas.KEY_NUM2:
				appendDigit("2");
				break;
			case Canvas.KEY_NUM3:
				appendDigit("3");
				break;
			case Canvas.KEY_NUM4:
				appendDigit("4");
				break;
			case Canvas.KEY_NUM5:
				appendDigit("5");
				break;
			case Canvas.KEY_NUM6:
				appendDigit("6");
				break;
			case Canvas.KEY_NUM7:
				appendDigit("7");
				break;
			case Canvas.KEY_NUM8:
				appendDigit("8");
				break;
			case Canvas.KEY_NUM9:
				appendDigit("9");
				break;
			default:
				// the left key deletes the last digit
				gameAction = getGameAction(keyCode);
				if (gameAction == LEFT) {
					deleteDigit();

				}
				break;
			}
			break;

		case STATE_HOLD:
			// number keys 1-5 mark the matching card for exchange
			switch (keyCode) {
			case Canvas.KEY_NUM1:
				toggleHold(1);
				break;
			case Canvas.KEY_NUM2:
				toggleHold(2);
				break;
			case Canvas.KEY_NUM3:
				toggleHold(3);
				break;
			case Canvas.KEY_NUM4:
				toggleHold(4);
				break;
			case Canvas.KEY_NUM5:
				toggleHold(5);
				break;
			}

			break;
		case STATE_LANGUAGE:
			// number keys 1-3 select the language
			switch (keyCode) {
			case Canvas.KEY_NUM1:
				saveLanguage(1);
				break;
			case Canvas.KEY_NUM2:
				saveLanguage(2);
				break;
			case Canvas.KEY_NUM3:
				saveLanguage(3);
				break;
			}
			break;
		case STATE_SOUND:
			switch (keyCode) {
			case Canvas.KEY_NUM1:
				soundOn = true;
				gameState = STATE_TITLE;
				showMainMenu();
				break;
			case Canvas.KEY_NUM2:
				soundOn = false;
				gameState = STATE_TITLE;
				showMainMenu();
				break;
			}
			break;
		}

		return;

	} // keyPressed()

	/**
	 * OK command: confirms a bet of at least 1 or ends holding. OK and Quit then stay hidden until
	 * the result thread moves on by itself, so no command acts on the round under it.
	 */
	private void advance() {

		switch (gameState) {
		case STATE_BET:
			if (bet > 0) {

				// The stake is deducted here; balance already holds money - bet from the key
				// handlers.
				money = balance;
				gameState = STATE_DEALING;
				runAsync();
			}
			break;

		case STATE_HOLD:
			this.removeCommand(okCommand);
			this.removeCommand(mainCommand);
			// request drawing of new cards
			if (countCardsHeld > 0) {
				gameState = STATE_REDRAW;
				// replace the marked cards and show result
				runAsync();
			} else {
				gameState = STATE_RESULT;
				// show the result
				runAsync();
			}
			break;

		case STATE_RESULT:
			// start betting for the next draw
			gameState = STATE_BET;
			// initialize the hand
			prepareRound();
			// request a screen repaint
			repaint();
			break;
		case STATE_GAME_OVER:
			break;
		case STATE_LANGUAGE:
			break;
		case STATE_LANGUAGE_SAVED:
			break;
		} // switch (gameState)

		return;

	} // advance()

	private void deleteDigit() {

		// With one digit left, the text resets to "0" rather than becoming empty, so parsing and
		// display keep working.
		if (betText.length() > 1) {
			betText = betText.substring(0, betText.length()
					- 1);
			try {
				bet = Long.parseLong(betText);
				balance = money - bet;
			} catch (Exception e) {
			}
		} else {
			betText = "0";
			bet = 0;
			balance = money;
		}
		repaint();

	}

	private void appendDigit(String num) {
		String temp;
		long newAmount;
		temp = betText + num;
		try {
			newAmount = Long.parseLong(temp);

			// the bet may not exceed the money
			if (money >= newAmount) {

				// update the data members
				bet = newAmount;
				betText = String.valueOf(bet);
				balance = money - bet;
				repaint();
			}
		} catch (Exception e) {
		}
	}

	private void toggleHold(int cardNumber) {
		// a face-up card is turned down and marked for exchange,
		// otherwise it is turned face up again
		if (cards[cardNumber - 1].getFace() == Card.FACE_UP) {
			cards[cardNumber - 1].setFace(Card.FACE_DOWN);
			countCardsHeld++;
		} else {
			cards[cardNumber - 1].setFace(Card.FACE_UP);
			countCardsHeld--;
		}
		repaint();

	} // toggleHold()

	/**
	 * Does the timed work for the current gameState on a thread started by runAsync, so the sleeps
	 * between card flips do not hold up the thread that delivered the command. Any exception,
	 * including an interrupted sleep, ends the step silently.
	 */
	public void run() {

		int i;
		int cardCount = cards.length;

		try {
			switch (gameState) {
			case STATE_DEALING:

				// for every card in the hand
				for (i = 0; i < cardCount; i++) {
					// flip the card face up and wait before doing the next
					cards[i].setFace(Card.FACE_UP);
					repaint();
					Thread.sleep(150);
				}
				// show that we are now in "Held Card" state
				gameState = STATE_HOLD;
				repaint();
				break;
			case STATE_REDRAW:

				// turn any held card face down
				for (i = 0; i < cardCount; i++) {
					if (cards[i].getFace() == Card.FACE_HELD) {
						cards[i].setFace(Card.FACE_DOWN);
					}
				}
				repaint();
				Thread.sleep(100);

				// draw new cards for those marked for exchange
				drawReplacements(countCardsHeld);
				// turn every new card face up
				for (i = 0; i < cardCount; i++) {
					// Only the replaced cards are still face down, so they flip up one by one,
					// 150 ms apart.
					if (cards[i].getFace() == Card.FACE_DOWN) {
						cards[i].setFace(Card.FACE_UP);
						repaint();
						Thread.sleep(150);
					}
				}
				// show the results
				gameState = STATE_RESULT;
				// The result is evaluated on a further thread that runs the STATE_RESULT case.
				runAsync();
				break;
			case STATE_RESULT:

				handRank = evaluateHand();

				// The stake was already taken out when the bet was confirmed, so a multiplier of 1
				// only returns it. For NO_PAYOUT, winAmount becomes -bet, which paint shows under
				// the "lost" label. Example: a bet of 200 with two pair gives 400 back.
				winAmount = bet * handRank;

				// increase the amount of money -
				// in case of an error, the amount of money stays the same
				if (handRank > 0) {
					money = money + winAmount;
					playInfo();
				}
				repaint();

				// wait a while before restarting the game
				Thread.sleep(1500);

				// Money is saved after every hand, before the game-over and picture branches.
				saveCash();

				// remove the old commands
				this.removeCommand(okCommand);
				this.removeCommand(mainCommand);

				// if the player has run out of money
				// set the state accordingly
				if (money < 1) {
					playError();
					this.removeCommand(okCommand);
					this.removeCommand(mainCommand);
					gameState = STATE_GAME_OVER;
					runAsync();
				} else {
					// Reaching MAX_MONEY shows every picture in reverse slot order, 5 s each, and
					// then returns to the main menu. pictureShown turns true after the first
					// picture, so playSilent is called only once.
					if (money >= MAX_MONEY) {
						this.removeCommand(okCommand);
						this.removeCommand(mainCommand);
						gameState = STATE_BIG_WIN;
						pictureShown = false;
						gameState = STATE_PICTURE_WIN;

						int start = pictureIndexes.length - 1;

						for (int k = start; k >= 0; k--) {
							try {
								if (picture != null) {
									picture = null;
								}
								picture = Image
										.createImage(PICTURE_PATH
												+ String
														.valueOf(pictureIndexes[k])
												+ PICTURE_EXTENSION);
							} catch (Exception e) {
							}
							repaint();
							if (pictureShown == false) {
								playSilent();
							}
							Thread.sleep(5000);
							pictureShown = true;
						}

						showMainMenu();
					} else {
						// draw a picture every MONEY_PER_PICTURE points won
						if (money - money_check_point >= MONEY_PER_PICTURE) {
							money_check_point = money;
							// erase from the screen every "Hold"
							this.removeCommand(okCommand);
							this.removeCommand(mainCommand);
							gameState = STATE_PICTURE;
							picturesDrawn++;
							// Wraps picturesDrawn onto the picture slots by repeated subtraction.
							// Example: with 4 slots, the sixth picture (picturesDrawn 6, index 5)
							// uses slot 1.
							int index = (int) picturesDrawn - 1;
							int pictureSlot = index;
							if (pictureSlot >= pictureIndexes.length) {
								int times = index
										/ pictureIndexes.length;
								for (int j = 0; j < times; j++) {
									pictureSlot -= pictureIndexes.length;
								}
								if (pictureSlot < 0) {
									pictureSlot = 0;
								}
							}

							try {
								if (picture != null) {
									picture = null;
								}
								picture = Image
										.createImage(PICTURE_PATH
												+ String
														.valueOf(pictureIndexes[pictureSlot])
												+ PICTURE_EXTENSION);
							} catch (Exception e) {
							}
							// With pictureShown false, paint draws the random win message over the
							// picture. After 1.5 s it is set true and the picture is repainted
							// without the message.
							pictureShown = false;
							repaint();
							playAlarm();
							Thread.sleep(1500);
							pictureShown = true;
							repaint();
							Thread.sleep(2500);
							gameState = STATE_BET;
							this.addCommand(okCommand);
							this.addCommand(mainCommand);
							// re-initialize the next hand
							prepareRound();
							repaint();
						} else {

							// After a loss the checkpoint follows money down, so the next 200 is
							// measured from the lower amount, never below 0.
							if (money_check_point > money) {
								money_check_point = money;
								if (money_check_point < 0) {
									money_check_point = 0;
								}
								Thread.sleep(2000);
								gameState = STATE_BET;
								this.addCommand(okCommand);
								this.addCommand(mainCommand);
								// re-initialize the next hand
								prepareRound();
								repaint();
							} else {
								// pause for a sec, then restart the game
								Thread.sleep(1000);
								// start cycle for a new game
								gameState = STATE_BET;
								this.addCommand(okCommand);
								this.addCommand(mainCommand);
								// re-initialize the next hand
								prepareRound();
								repaint();
							}
						}
					}
				}
				break;
			case STATE_GAME_OVER:
			case STATE_BIG_WIN:
				// show the last screen for a while,
				// then go back to the main menu
				repaint();
				Thread.sleep(3000);
				showMainMenu();
				break;

			case STATE_LANGUAGE_SAVED:
				// the language option was saved
				// remove all the old commands
				this.removeCommand(mainCommand);
				this.removeCommand(newCommand);
				this.removeCommand(continueCommand);
				this.removeCommand(exitCommand);
				this.removeCommand(languageCommand);
				this.removeCommand(soundCommand);
				this.removeCommand(okCommand);
				repaint();
				// wait for 3 sec then exit the game
				Thread.sleep(3000);
				dracoMidlet.exit();
				break;
			}

		} catch (Exception e) {
		}

	} // run()

	/**
	 * Picks five different card indices 0–51 by rejection: a duplicate decrements i so that slot
	 * is drawn again. The shared generator is reseeded before and after the draw.
	 */
	private void dealCards() {

		int i, j;
		int cardCount = cards.length;
		int[] randomNumbers = new int[cardCount];

		// reseed the random generator
		generator.setSeed(generateSeed());

		// randomly choose a number from 0 to 51 - make sure
		// the number does not already exist in the given numbers
		for (i = 0; i < cardCount; i++) {

			// get a new random number
			randomNumbers[i] = generator.nextInt() % Card.CARD_COUNT;

			if (randomNumbers[i] < 0) {
				randomNumbers[i] *= -1;
			}

			// for every previous random number
			for (j = 0; j < i; j++) {

				// if the number is identical, repeat
				if (randomNumbers[i] == randomNumbers[j]) {
					i--;
					break;
				}
			}

		}

		// for every card to be be drawn
		for (i = 0; i < cardCount; i++) {
			// set the generated card index
			cards[i].setIndex(randomNumbers[i]);
		}

		generator.setSeed(generateSeed());
		return;

	} // dealCards()

	/**
	 * Draws numberOfDrawnCards new indices 0–51 and hands them out, in card order, to the
	 * face-down cards. The count passed in must equal the number of face-down cards; otherwise
	 * tempCardNumbers runs short or leaves draws unused.
	 */
	private void drawReplacements(int numberOfDrawnCards) {

		int i, j;
		boolean exist;
		// create the temporary random array
		int[] tempCardNumbers = new int[numberOfDrawnCards];
		int cardCount = cards.length;

		// reseed the random generator
		generator.setSeed(generateSeed());

		// start getting the random numbers
		for (i = 0; i < numberOfDrawnCards; i++) {

			exist = false;

			// get a new random number
			tempCardNumbers[i] = generator.nextInt() % Card.CARD_COUNT;

			if (tempCardNumbers[i] < 0) {
				tempCardNumbers[i] *= -1;
			}
			// the new card must not be one already in the hand
			for (j = 0; j < cardCount; j++) {

				// if the card is already in the hand
				if (tempCardNumbers[i] == cards[j].getIndex()) {
					// repeat the drawing process
					i--;
					exist = true;
					break;
				}
			}

			// if the card is not in the hand yet
			if (exist == false) {

				// for every previous random number
				for (j = 0; j < i; j++) {

					// if the number has already been drawn, regenerate another
					if (tempCardNumbers[i] == tempCardNumbers[j]) {

						// undo whatever has been done here
						// and repeat the drawing process
						i--;
						break;
					}
				}
			}
		}

		// card number indice and actual card number
		int currentNumber = 0;

		// loop through the array of cards and...
		for (i = 0; i < cardCount; i++) {

			// if it is marked for exchange - give it a new card
			if (cards[i].getFace() == Card.FACE_DOWN) {
				cards[i].setIndex(tempCardNumbers[currentNumber]);
				currentNumber++;
			}
		}
	} // drawReplacements()

	/**
	 * Each system sound plays only while soundOn is true.
	 */
	private synchronized void playError() {

		// if sound is on
		if (soundOn == true) {
			AlertType.ERROR.playSound(Display.getDisplay(dracoMidlet));
		}
	}

	private synchronized void playAlarm() {
		// if sound is on
		if (soundOn == true) {
			AlertType.ALARM.playSound(Display.getDisplay(dracoMidlet));
		}
	}

	private synchronized void playInfo() {

		// if sound is on
		if (soundOn == true) {
			AlertType.INFO.playSound(Display.getDisplay(dracoMidlet));
		}
	}

	private synchronized void playSilent() {
		if (soundOn == true) {
		}
	}

	/**
	 * Scores the hand as a payout multiplier. Card index / 13 is the suit (0–3; anything higher is
	 * a joker), and index % 13 is the rank, with 0 as ace and 9–12 as ten to king. Checks run
	 * flush, then straights, then rank groups, and the first match wins. NO_PAYOUT (-1) means
	 * nothing.
	 */
	private short evaluateHand() {

		// check for (in this specific order) :
		// - Royal Straight Flush
		// - Straight Flush
		// - Flush
		// - Straight
		// - One Pair, Two Pair, Three of a kind, Full House,
		//   Four of a kind and Five of a kind (with jokers)
		// cards with an index of 52 or more are jokers

		int wild_count = 0;
		// typeCount starts as a flush flag: 1 means every non-joker shares the suit of start.
		// Further down it is reused as the number of distinct ranks.
		int typeCount = 1;
		int countCards = cards.length;

		// start is the suit of the first non-joker card, the suit a flush must match.
		int start = cards[0].getIndex() / 13;
		if (start > 3) {
			for (int i = 1; i < countCards; i++) {
				if (cards[i].getIndex() < Card.CARD_COUNT) {
					start = cards[i].getIndex() / 13;
					break;
				}
			}
		}

		// rankArray ends up sorted ascending. Jokers are inserted by their raw index (52 or more),
		// so they always sort after every rank 0–12. The rank-group count below relies on the
		// jokers sitting in the last wild slots.
		int[] rankArray = new int[cards.length];
		for (int i = 0; i < countCards; i++) {
			int currType = cards[i].getIndex() / 13;
			boolean inserted = false;

			// a joker counts as a wild card
			if (currType > 3) {
				wild_count += 1;
				for (int j = 0; j < i; j++) {
					if (rankArray[j] > cards[i].getIndex()) {
						inserted = true;
						for (int k = i; k > j; k--) {
							rankArray[k] = rankArray[k - 1];
						}
						rankArray[j] = cards[i].getIndex();
						break;
					}
				}
				// no larger value found; place at the end
				if (inserted == false) {
					rankArray[i] = cards[i].getIndex();
				}
			} else {
				// a card of another suit rules out a flush
				if (typeCount == 1) {
					if (start != currType) {

						// no flush possible
						typeCount = 0;
					}
				}

				// rank of the card (0 = ace)
				int index = cards[i].getIndex() % 13;
				// insert the rank in ascending order
				for (int j = 0; j < i; j++) {
					// if the current value is lower than one of the
					// values in the array that was already sorted
					if (rankArray[j] > index) {
						inserted = true;
						for (int k = i; k > j; k--) {
							rankArray[k] = rankArray[k - 1];
						}
						rankArray[j] = index;
						break;
					}
				}

				if (inserted == false) {
					rankArray[i] = index;
				}
			}
		}
		// set the wild value
		int wildCard = wild_count;
		int wild = wildCard;

		int arrayPosition = 0;

		if (typeCount == 1) {

			int value = rankArray[arrayPosition];

			// check for all possible royal straights
			// with or without jokers
			if (value == 0 || wildCard > 0) {

				if (value != 0) {
					wildCard--;
				} else {
					value = rankArray[++arrayPosition];
				}

				if (value == 9 || wildCard > 0) {

					if (value != 9) {
						wildCard--;
					} else {
						value = rankArray[++arrayPosition];
					}

					if (value == 10 || wildCard > 0) {

						if (value != 10) {
							wildCard--;
						} else {
							value = rankArray[++arrayPosition];
						}

						if (value == 11 || wildCard > 0) {

							if (value != 11) {
								wildCard--;
							} else {
								value = rankArray[++arrayPosition];
							}

							if (value == 12 || wildCard > 0) {
								return ROYAL_FLUSH_PAYOUT;
							}
						}
					}
				}
			}

			// check for all possible straights
			// with or without jokers
			arrayPosition = 0;
			int minValue = rankArray[arrayPosition];
			// Every ace-high run was already caught by the royal check above, so only runs of five
			// consecutive ranks count here. wildCard is restored from wild because the royal check
			// may have spent jokers.
			if (minValue < 9 || wildCard > 0 || minValue == 0) {
				wildCard = wild;

				value = rankArray[++arrayPosition];
				if (value == minValue + 1 || wildCard > 0) {

					if (value != (minValue + 1)) {
						wildCard--;

					} else {
						value = rankArray[++arrayPosition];
					}

					if (value == (minValue + 2) || wildCard > 0) {

						if (value != (minValue + 2)) {
							wildCard--;
						} else {
							value = rankArray[++arrayPosition];

						}

						if (value == (minValue + 3) || wildCard > 0) {

							if (value != (minValue + 3)) {
								wildCard--;
							} else {
								value = rankArray[++arrayPosition];
							}

							if (value == (minValue + 4) || wildCard > 0) {

								return STRAIGHT_FLUSH_PAYOUT;
							}
						}
					}
				}
			}

			// Same suit with no straight of any kind still pays as a flush.
			return FLUSH_PAYOUT;
		}

		// check for a straight ending with an ace (10-J-Q-K-A)
		// with or without jokers
		int minValue = rankArray[arrayPosition];
		if (minValue == 0 || wildCard > 0) {

			wildCard = wild;
			int value = rankArray[++arrayPosition];

			if (value == minValue + 9 || wildCard > 0) {

				if (value != minValue + 9) {
					wildCard--;
				} else {
					value = rankArray[++arrayPosition];
				}

				if (value == minValue + 10 || wildCard > 0) {

					if (value != minValue + 10) {
						wildCard--;
					} else {
						value = rankArray[++arrayPosition];
					}

					if (value == minValue + 11 || wildCard > 0) {

						if (value != minValue + 11) {
							wildCard--;
						} else {
							value = rankArray[++arrayPosition];
						}

						if (value == minValue + 12 || wildCard > 0) {

							return STRAIGHT_PAYOUT;
						}
					}
				}
			}
		}

		// check for all other straights
		// with or without jokers
		arrayPosition = 0;
		minValue = rankArray[arrayPosition];
		// The lowest rank must leave room for four more ranks above it, and each joker raises the
		// limit by one. Example: ranks 2, 3, 4, 5, 6 give minValue 2 and match every step up to
		// minValue + 4.
		if (minValue < 9 && wild == 0 || minValue < 10
				&& wild == 1 || minValue < 11 && wild == 2) {

			wildCard = wild;
			int value = rankArray[++arrayPosition];

			if (value == minValue + 1 || wildCard > 0) {

				if (value != minValue + 1) {
					wildCard--;

				} else {
					value = rankArray[++arrayPosition];
				}

				if (value == minValue + 2 || wildCard > 0) {

					if (value != (minValue + 2)) {

						wildCard--;

					} else {
						value = rankArray[++arrayPosition];
					}

					if (value == minValue + 3 || wildCard > 0) {

						if (value != (minValue + 3)) {
							wildCard--;

						} else {
							value = rankArray[++arrayPosition];
						}

						if (value == minValue + 4 || wildCard > 0) {

							return STRAIGHT_PAYOUT;
						}
					}
				}
			}
		}

		int[] kindArray = new int[13];
		typeCount = 0;

		// check for the number of different kinds (without jokers)
		for (int i = 0; i < cards.length - wild; i++) {
			if (kindArray[rankArray[i]] == 0) {
				typeCount++;
			}

			kindArray[rankArray[i]]++;
		}

		// With five cards, the number of distinct ranks decides the group: 5 is nothing, 4 is one
		// pair, 3 is two pair or three of a kind, and 2 is full house or four of a kind. 1 falls
		// through to five of a kind at the end. Example: ranks 5, 5, 5, 8, 8 give 2 kinds with no
		// count above 3, so a full house.
		if (typeCount == 5) {
			return NO_PAYOUT;
		} else if (typeCount == 4) {
			if (wild > 0) {
				for (int i = 0; i < kindArray.length; i++) {
					if (kindArray[i] > 1) {
						return ONE_PAIR_PAYOUT;
					}
				}
				return NO_PAYOUT;
			} else {
				for (int i = 0; i < kindArray.length; i++) {
					if (kindArray[i] > 1) {
						return ONE_PAIR_PAYOUT;
					}
				}
				return NO_PAYOUT;
			}
		} else if (typeCount == 3) {
			if (wild > 0) {
				return THREE_CARD_PAYOUT;
			} else {
				for (int i = 0; i < kindArray.length; i++) {
					if (kindArray[i] > 2) {
						return THREE_CARD_PAYOUT;
					}
				}
				return TWO_PAIR_PAYOUT;
			}
		} else if (typeCount == 2) {

			// With two jokers and two ranks among three real cards, one rank holds two cards, so
			// the jokers make four of a kind.
			if (wild == 2) {
				return FOUR_CARD_PAYOUT;
			} else {
				if (wild == 1) {
					for (int i = 0; i < kindArray.length; i++) {
						if (kindArray[i] > 2) {
							return FOUR_CARD_PAYOUT;
						}
					}
					return FULL_HOUSE_PAYOUT;
				} else {
					for (int i = 0; i < kindArray.length; i++) {
						if (kindArray[i] > 3) {
							return FOUR_CARD_PAYOUT;
						}
					}
					return FULL_HOUSE_PAYOUT;
				}
			}
		}
		return FIVE_CARD_PAYOUT;
	}

	/**
	 * Writes money to record 1, clamped at 0 so a negative amount is never stored.
	 */
	private void saveCash() {
		long tempMoeny = money;
		try {

			if (tempMoeny < 0) {
				tempMoeny = 0;
			}
			LongRecord money_save = new LongRecord(this, tempMoeny);
			money_save.saveTo(cashStore, 1);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the choice and moves to STATE_LANGUAGE_SAVED, whose thread exits the MIDlet after 3
	 * s. Commands were labelled at construction, so the new language only shows after a restart.
	 */
	private void saveLanguage(int lang) {
		try {
			language = lang;
			IntRecord lang_save = new IntRecord(this, language);
			lang_save.saveTo(langStore, 1);
			gameState = STATE_LANGUAGE_SAVED;
			runAsync();
		} catch (Exception e) {
		}
	}

} // PokerCanvas class
