/*
 * Runs the DracoPoker game inside a headless MicroEmulator and checks its screens, commands,
 * payouts and saved records. Each test gets a fresh in-memory record store and a newly started
 * game, then drives it from the test thread through commandAction and keyPressed. It reads and
 * calls the canvas's private members by reflection. The game advances some steps on its own
 * thread, so those tests poll with await until the expected state or command set appears, failing
 * after 15 seconds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Drives the game as MicroEmulator runs it: headless, with in-memory record stores. Commands go
 * through commandAction, keys through keyPressed, and the timed steps are awaited by polling.
 */
public class PokerCanvasTest {
	private PokerCanvas canvas;

	@BeforeClass
	public static void startEmulator() {
		// Headless.main already launches DracoPoker once, and the first startGame ends that
		// instance before starting its own.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "DracoPoker" });
	}

	@Before
	public void startGame() throws Exception {
		// Ends any game still running, whether from startEmulator or from the previous test,
		// before the record store manager is swapped.
		endGame();
		((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager());
		canvas = restart();
	}

	@After
	public void endGame() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		if (midlet instanceof DracoPoker) {
			((DracoPoker) midlet).exit();
		}
	}

	/** Starts DracoPoker again in the running emulator, keeping its record stores. */
	private static PokerCanvas restart() throws Exception {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// The game may still be starting on another thread, so both the MIDlet and its current
		// displayable are polled.
		await(new Callable<Boolean>() {
			public Boolean call() {
				MIDlet midlet = MIDletBridge.getCurrentMIDlet();
				return midlet instanceof DracoPoker
						&& Display.getDisplay(midlet).getCurrent() instanceof PokerCanvas;
			}
		});
		return (PokerCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked before the deadline, so one that already holds returns at once.
		// Otherwise it is polled every 20 ms for up to 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private void awaitState(final String name) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both sides are unboxed shorts, so == compares values.
				return state() == constant(name);
			}
		});
	}

	/** The game's thread adds commands just after it sets the state, so they are awaited. */
	private void awaitCommands(final Set<Command> expected) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return expected.equals(shownCommands());
			}
		});
	}

	private Object get(String name) throws Exception {
		Field field = PokerCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		// Static fields ignore the instance, which lets constant read the STATE_ names through
		// this method as well.
		return field.get(canvas);
	}

	private Object call(String name, Object... args) throws Exception {
		// Takes the first declared method with that name and passes the arguments straight to
		// invoke.
		for (Method method : PokerCanvas.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(canvas, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private short constant(String name) throws Exception {
		return ((Short) get(name)).shortValue();
	}

	private short state() throws Exception {
		return constant("gameState");
	}

	private long money() throws Exception {
		return ((Long) get("money")).longValue();
	}

	private void command(String name) throws Exception {
		canvas.commandAction((Command) get(name), canvas);
	}

	private void keys(int... keyCodes) {
		for (int keyCode : keyCodes) {
			canvas.keyPressed(keyCode);
		}
	}

	private Card[] cards() throws Exception {
		return (Card[]) get("cards");
	}

	private int[] hand() throws Exception {
		int[] hand = new int[5];
		for (int i = 0; i < hand.length; i++) {
			hand[i] = cards()[i].getIndex();
		}
		return hand;
	}

	private void setHand(int... indexes) throws Exception {
		for (int i = 0; i < indexes.length; i++) {
			cards()[i].setIndex(indexes[i]);
		}
	}

	private Set<Command> shownCommands() throws Exception {
		// getCommands is not public on Displayable, so it is reached by reflection. The copy into
		// a set makes the comparison ignore the order of commands.
		Method method = Displayable.class.getDeclaredMethod("getCommands");
		method.setAccessible(true);
		return new HashSet<Command>((java.util.Vector<Command>) method.invoke(canvas));
	}

	private Set<Command> commands(String... names) throws Exception {
		Set<Command> commands = new HashSet<Command>();
		for (String name : names) {
			commands.add((Command) get(name));
		}
		return commands;
	}

	private Set<Command> menu() throws Exception {
		return commands("newCommand", "continueCommand", "languageCommand", "soundCommand", "exitCommand");
	}

	private static RecordStore store(String name) throws Exception {
		// Opens with create set to false, so the game must already have made the store.
		return RecordStore.openRecordStore(name, false);
	}

	private static long savedMoney() throws Exception {
		// Record 1 of CashRec holds the money as one big-endian long.
		return new DataInputStream(new ByteArrayInputStream(store("CashRec").getRecord(1))).readLong();
	}

	private static void saveMoney(long money) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeLong(money);
		// Overwrites record 1 in place with the 8 bytes of the long.
		store("CashRec").setRecord(1, bytes.toByteArray(), 0, 8);
	}

	/** New game, a bet typed with the digit keys, OK, and the dealt hand face up. */
	private void dealWithBet(int... digitKeys) throws Exception {
		command("newCommand");
		keys(digitKeys);
		command("okCommand");
		// Waits for STATE_HOLD because dealing happens after OK returns. With money at 1000, a bet
		// of 10 leaves 990.
		awaitState("STATE_HOLD");
	}

	private boolean ended(MIDlet midlet) {
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	@Test
	public void startShowsTitleAndMenuInTraditionalChinese() throws Exception {
		assertEquals(constant("STATE_TITLE"), state());
		assertNotNull(get("title"));
		assertEquals(menu(), shownCommands());
		// The label is compared with the game's default-language text exactly as stored.
		assertEquals("\u958b\u59cb", ((Command) get("newCommand")).getLabel());
	}

	@Test
	public void newGameBuildsBetAndDealsFiveCardsFaceUp() throws Exception {
		command("newCommand");
		assertEquals(constant("STATE_BET"), state());
		assertEquals(1000, money());
		// Balance is money minus bet, so a bet of 120 leaves 880. The fourth key is ignored
		// because 1200 would exceed the 1000 held.
		keys(Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM0, Canvas.KEY_NUM0);
		assertEquals(120L, get("bet"));
		assertEquals(880L, get("balance"));
		// LEFT deletes the last digit, so "120" becomes "12" and the balance becomes 1000 - 12 =
		// 988.
		keys(canvas.getKeyCode(Canvas.LEFT));
		assertEquals("12", get("betText"));
		assertEquals(988L, get("balance"));
		keys(canvas.getKeyCode(Canvas.LEFT), canvas.getKeyCode(Canvas.LEFT));
		// Two more deletes leave an empty bet, and OK then keeps the game in STATE_BET with no
		// money taken.
		command("okCommand");
		assertEquals(constant("STATE_BET"), state());
		assertEquals(1000, money());

		keys(Canvas.KEY_NUM5);
		command("okCommand");
		awaitState("STATE_HOLD");
		// A bet of 5 takes 1000 - 5 = 995.
		assertEquals(995, money());
		Set<Integer> dealt = new HashSet<Integer>();
		for (Card card : cards()) {
			assertEquals(Card.FACE_UP, card.getFace());
			assertTrue(card.getIndex() >= 0 && card.getIndex() < 52);
			dealt.add(card.getIndex());
		}
		// Five distinct indexes in 0..51 show that no card was dealt twice.
		assertEquals(5, dealt.size());
	}

	@Test
	public void exchangeReplacesMarkedCardsAndPaysTheHand() throws Exception {
		dealWithBet(Canvas.KEY_NUM1, Canvas.KEY_NUM0);
		// a pair of aces is kept, so the hand pays at least the stake back
		setHand(0, 13, 20, 35, 51);
		int[] before = hand();
		// Keys 3 and 4 mark the third and fourth cards. Pressing 5 twice leaves the fifth card
		// kept, which the assertions below check.
		keys(Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM5);
		command("okCommand");
		// no command can act on the round while the result thread finishes it
		assertTrue(shownCommands().isEmpty());
		awaitState("STATE_RESULT");
		int[] after = hand();
		assertEquals(before[0], after[0]);
		assertEquals(before[1], after[1]);
		assertEquals(before[4], after[4]);
		// Each replacement must differ from all five cards held before the exchange.
		for (int i = 2; i < 4; i++) {
			for (int card : before) {
				assertFalse(after[i] == card);
			}
		}
		assertTrue(after[2] != after[3]);
		awaitState("STATE_BET");
		short handRank = constant("handRank");
		assertTrue(handRank > 0);
		// The stake of 10 is paid back handRank times, so rank 1 gives 990 + 10 = 1000.
		assertEquals(990 + 10 * handRank, money());
		assertEquals(money(), savedMoney());
		// The commands are added after the state changes, so they are awaited rather than read at
		// once.
		awaitCommands(commands("okCommand", "mainCommand"));
	}

	@Test
	public void bigWinShowsPictureThenNextBet() throws Exception {
		dealWithBet(Canvas.KEY_NUM1, Canvas.KEY_NUM0);
		// four aces pay 25 x 10, 240 above the checkpoint of 1000
		setHand(0, 13, 26, 39, 12);
		command("okCommand");
		awaitState("STATE_PICTURE");
		// the picture is loaded just after the state is set
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get("picture") != null;
			}
		});
		awaitState("STATE_BET");
		assertEquals(1240, money());
		// 990 + 25 * 10 = 1240, and the checkpoint moves up to the new total.
		assertEquals(1240L, get("money_check_point"));
	}

	@Test
	public void losingEverythingEndsTheGame() throws Exception {
		// Stakes the whole 1000. The hand set below scores -1 in evaluateHandScoresEachClass, so
		// the round leaves 0.
		dealWithBet(Canvas.KEY_NUM1, Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0);
		setHand(0, 15, 30, 45, 11);
		command("okCommand");
		awaitState("STATE_GAME_OVER");
		assertEquals(0, savedMoney());
		// Game over is passed through on its own, ending at the title with the full menu.
		awaitState("STATE_TITLE");
		awaitCommands(menu());
	}

	@Test
	public void continueLoadsSavedMoneyInRange() throws Exception {
		saveMoney(5000);
		command("continueCommand");
		assertEquals(constant("STATE_BET"), state());
		assertEquals(5000, money());
		assertEquals(5000L, get("balance"));

		command("mainCommand");
		// A saved value this large is not accepted, and continue falls back to the starting 1000.
		saveMoney(3000000000L);
		command("continueCommand");
		assertEquals(1000, money());
	}

	@Test
	public void languageSettingIsStoredAndUsedOnNextStart() throws Exception {
		final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		command("languageCommand");
		assertEquals(constant("STATE_LANGUAGE"), state());
		keys(Canvas.KEY_NUM1);
		// Key 1 writes the choice as an int into record 1 of LangInfo.
		assertEquals(1, new DataInputStream(new ByteArrayInputStream(store("LangInfo").getRecord(1))).readInt());
		assertEquals(constant("STATE_LANGUAGE_SAVED"), state());
		// After saving, the game ends its own MIDlet, so the test waits for the current MIDlet to
		// change.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ended(midlet);
			}
		});

		// restart keeps the record stores, so the new instance reads the stored choice and builds
		// English labels.
		canvas = restart();
		assertEquals("New", ((Command) get("newCommand")).getLabel());
		assertEquals("Exit", ((Command) get("exitCommand")).getLabel());
	}

	@Test
	public void soundSettingSwitchesSoundAndReturnsToMenu() throws Exception {
		command("soundCommand");
		assertEquals(constant("STATE_SOUND"), state());
		// Key 2 turns sound off and key 1 turns it on. Either choice returns to the title with the
		// full menu.
		keys(Canvas.KEY_NUM2);
		assertEquals(Boolean.FALSE, get("soundOn"));
		assertEquals(constant("STATE_TITLE"), state());
		assertEquals(menu(), shownCommands());
		command("soundCommand");
		keys(Canvas.KEY_NUM1);
		assertEquals(Boolean.TRUE, get("soundOn"));
	}

	@Test
	public void quitReturnsToMenu() throws Exception {
		command("newCommand");
		command("mainCommand");
		assertEquals(constant("STATE_TITLE"), state());
		assertEquals(menu(), shownCommands());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		command("exitCommand");
		// Checked without polling, so the exit command must end the MIDlet before commandAction
		// returns.
		assertTrue(ended(midlet));
	}

	@Test
	public void evaluateHandScoresEachClass() throws Exception {
		int[][] hands = {
				{ 0, 9, 10, 11, 12 }, { 0, 13, 26, 39, 52 }, { 1, 2, 3, 4, 5 }, { 0, 1, 2, 3, 4 },
				{ 0, 13, 26, 39, 12 }, { 0, 13, 26, 1, 14 }, { 0, 2, 4, 6, 8 }, { 12, 0, 1, 2, 3 },
				{ 1, 15, 29, 43, 5 }, { 0, 22, 36, 50, 12 }, { 0, 13, 26, 1, 2 }, { 0, 13, 1, 14, 2 },
				{ 0, 13, 1, 2, 5 }, { 0, 15, 30, 45, 11 }, { 0, 1, 10, 11, 12 } };
		// Each payout belongs to the hand at the same position. A losing hand scores -1.
		int[] payouts = { 400, 100, 50, 50, 25, 8, 5, 5, 4, 4, 3, 2, 1, -1, 5 };
		int[] scores = new int[hands.length];
		for (int i = 0; i < hands.length; i++) {
			setHand(hands[i]);
			scores[i] = ((Short) call("evaluateHand")).intValue();
		}
		assertArrayEquals(payouts, scores);
	}

	@Test
	public void formatNumberGroupsDigits() throws Exception {
		// Digits are grouped in threes from the right. A leading minus stays in front, and an
		// empty string stays empty.
		assertEquals("1,234,567", call("formatNumber", "1234567"));
		assertEquals("-1,000", call("formatNumber", "-1000"));
		assertEquals("100", call("formatNumber", "100"));
		assertEquals("", call("formatNumber", ""));
	}

	@Test
	public void recordsKeepTheirValueOnAShortRecord() throws Exception {
		RecordStore store = RecordStore.openRecordStore("Short", true);
		// A 2-byte record is shorter than both an int and a long.
		int id = store.addRecord(new byte[] { 1, 2 }, 0, 2);
		IntRecord intRecord = new IntRecord(canvas, 7);
		intRecord.loadFrom(store, id);
		// The value given to the constructor is kept when the record is too short to read.
		assertEquals(7, intRecord.getValue());
		LongRecord longRecord = new LongRecord(canvas, 7);
		longRecord.loadFrom(store, id);
		assertEquals(7, longRecord.getValue());
	}
}
