package com.jalnoza.silo.strokey;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class Stroket extends InputMethodService implements KeyboardView.OnKeyboardActionListener, TSKeyboardView.KeyListener {

	private final int doubleTapWindow;
	boolean settingsLoaded;

	private int currentKeyboardIndex;
	private int currentKeyboard;
	private int languageIndex;
	int cursorPos;
	int candidateIndex;
	private int lastKeyCode;
	private int hanjaKey;
	private int currentKeyCode;
	int imeOptions;
	int dictionaryKeyType;
	private long lastKeyTime;
	private long lastReleaseTime;
	private long lastTimerTime;
	private Boolean capsLock2;
	private Boolean capsLocked;
	private Boolean capsLock;
	private Boolean autoCapitalize;
	Boolean isHeld;
	private boolean hanjaPending;
	boolean composing;
	boolean composing2;
	private boolean altLayout;
	private boolean alternateMode;
	String currentLanguage;
	String currentLanguage2;
	private TSKeyboardView keyboardView;
	private KeyboardLayout[] layouts;
	List<Pair<String, Integer>> labelPairs;
	List<String[]> dictEntries;
	String[] candidates;
	Vibrator vibrator;
	Handler handler;
	private HangulComposer composer;
	HashMap<String, SpellingCorrector> dictionaries;
	PopupWindow candidatePopup;
	PopupWindow dialogPopup;
	PopupWindow symbolPopup;
	CharSequence composingText;
	private CharSequence pendingText;
	private int hanjaStart;
	private int hanjaEnd;
	private final int cornerRadius;
	private final int keyboardIdSymbols;
	private final int keyboardIdNumbers;
	final int keyWidth;
	final int keyHeight;
	private final int keyHeightDelay;
	int actionId;
	int offsetX;
	int displayWidth;

	@Override
	public int getRepeatCount() {
		return currentKeyboardIndex;
	}

	// Returns the last word before the cursor, or null. When trim is set,
	// break characters that follow the word are kept with it.
	String getLastWord(boolean trim) {
		InputConnection ic = getCurrentInputConnection();
		CharSequence cs = getTextBeforeCursor2(ic, 30);
		if (cs == null) return null;
		String cs2 = "";
		boolean lastSpace = true; // no word character seen yet
		for (int i = cs.length() - 1; i >= 0; i--) {
			char c = cs.charAt(i);
			if (isBreakChar(c)) {
				// A break character ends the scan once any word character has been seen; with trim
				// unset it ends it at once, so trailing spaces yield null.
				if (!lastSpace || !trim) break;
				cs2 = c + cs2;
			} else {
				cs2 = c + cs2;
				lastSpace = false;
			}
		}
		if (cs2.length() > 0) {
			Log.i("", "----getLastWord:" + cs2);
			return cs2;
		} else return null;
	}

	void showSymbolCandidates(int keyCode) {

		hanjaEnd = hanjaStart = -1;
		int codeC = 33;
		if (keyCode == 79) codeC = 46;
		else if (keyCode == 80) {
			if (altLayout) codeC = 45;
			else codeC = 32;
		} else {
			String lang = getSettings().langCode;
			if (lang.equals("sp")) codeC = 63;
			else codeC = 33;
		}
		List<String> candidates = getSpecialChars(Character.valueOf((char) codeC));
		candidates.add(0, "⌧");
		candidates.add("⌧");
		showCandidates(candidates, false, Character.valueOf((char) codeC), keyCode);
	}


	void appendToTopLabel(String append) {
		if (Prefs.typedText != null) {
			// Appending stops once the total would pass 40 characters; the whole new text is
			// dropped, not cut to fit.
			if (Prefs.typedText.length() + append.length() > 40) return;
			append = Prefs.typedText + append;
		}
		Prefs.typedText = append;
		keyboardView.setTopLabel(Prefs.typedText + "_");
	}

	@Override
	public KeyboardLayout getSettings() {
		return layouts[currentKeyboardIndex];
	}

	public void triggerKeyAction(int keyCode) {
		bumpTipCount(keyCode, 1);
	}

	void setDeleteRepeat(boolean active) {

		if (active) {
			// Turning repeat on gives the delete key alternate code 78 and stops it repeating
			// while its main code is still 67; turning it off undoes both.
			layouts[currentKeyboardIndex].findKey(67).alternateCode = 78;
			cycleKey(67, false, true);
			Keyboard.Key key = getKey(67);
			if (key.codes[0] == 67) key.repeatable = false;
			composing2 = true;
		} else {
			layouts[currentKeyboardIndex].findKey(67).alternateCode = 0;
			cycleKey(67, false, true);
			Keyboard.Key key = getKey(67);
			if (key.codes[0] == 67) key.repeatable = true;
			composing2 = false;
		}
	}

	@Override
	public void onAction(int keyCode) {
		triggerKeyAction(keyCode);
	}

	@Override
	public boolean isEditing() {
		return capsLock;
	}

	@Override
	public void onEditState(int arg1) {

		// Only while editMode is on, and before Prefs.loaded is set, are events other than -1
		// ignored.
		if (arg1 != -1 && (!Prefs.loaded)) {
			if (keyboardView.editMode) return;
		}
		Message msg = new Message();
		msg.arg1 = keyboardView.editMode ? 1 : 0;
		msg.what = 17;
		// Outside edit mode, event 0 restarts message 17 with an 800 ms delay and any other event
		// cancels it.
		if (!keyboardView.editMode) {
			handler.removeMessages(17);

			if (arg1 == 0) {
				handler.sendMessageDelayed(msg, 800);
			} else handler.removeMessages(17);

			return;
		}

		if (arg1 != -1) {
			if (arg1 == 0) {
				// remember the time and restart the timer
				lastTimerTime = System.currentTimeMillis();
				handler.removeMessages(17);
				handler.sendMessageDelayed(msg, 800);
				return;
			} else if (arg1 != 1 || lastTimerTime == -1) return;

			if (composing) toggleEditMode();
		}

		// Every path that reaches here clears the timer mark and any pending message 17.
		lastTimerTime = -1;
		handler.removeMessages(17);

	}

	@Override
	public boolean isEnabled() {
		return capsLock2 || capsLocked;
	}

	/**
	 * Collects the run of Hangul syllables (U+AC00 to U+D7A3) that ends at the cursor, looking
	 * back at most 10 characters.
	 */
	String getWordBeforeCursor() {
		InputConnection ic = getCurrentInputConnection();
		CharSequence cs = getTextBeforeCursor2(ic, 10);
		String word = "";
		if (cs == null || cs.length() == 0) return "";
		for (int i = cs.length() - 1; i >= 0; i--) {
			char c = cs.charAt(i);
			// Any character outside the Hangul syllable block ends the word; with "ab가나" before
			// the cursor this returns "가나".
			if (c >= 0xAC00 && c <= 0xD7A3) continue;
			else {
				word = cs.subSequence(i + 1, cs.length()).toString();
				return word;
			}
		}
		// Every character was a syllable, so the whole fetched text is the word, even when the
		// word is longer than 10 characters and got cut.
		return cs.toString();
	}

	/**
	 * Mirror of getWordBeforeCursor: the Hangul syllable run that starts at the cursor, looking
	 * ahead at most 10 characters.
	 */
	String getWordAfterCursor() {

		InputConnection ic = getCurrentInputConnection();
		CharSequence cs = getTextAfterCursor(ic, 10);
		if (cs == null || cs.length() == 0) return "";
		for (int i = 0; i < cs.length(); i++) {
			char c = cs.charAt(i);
			if (c >= 0xAC00 && c <= 0xD7A3) continue;
			else return cs.subSequence(0, i).toString();
		}
		return cs.toString();
	}

	/**
	 * Before part first, then after part, so the cursor sitting inside a word yields the whole
	 * word in reading order.
	 */
	String getWordAroundCursor() {
		String newWord = "";
		newWord = getWordBeforeCursor();
		newWord += getWordAfterCursor();
		return newWord;
	}

	/**
	 * Tries, in order: symbol alternatives for Korean with no word at the cursor, word or letter
	 * candidates for other languages, Hanja for a word of two or more syllables, then Hanja
	 * readings of the single character before the cursor.
	 */
	void showSuggestions() {

		hanjaEnd = hanjaStart = -1;
		List<Candidate> candidateLines;
		List<String> candidates;
		boolean bWordChoice;
		InputConnection ic = getCurrentInputConnection();
		CharSequence cs = getTextBeforeCursor2(ic, 1);
		Character preChar = null;
		String myword = getWordAroundCursor();

		String lang = getSettings().langCode;
		if (lang.equals("ko")) {
			if (myword.length() == 0) {
				// check if the previous phrase is special letter or not.
				if (cs == null || cs.length() == 0 || cs.charAt(0) == '.' || cs.charAt(0) == ' ') return;
				// show spec char
				candidates = getSpecialChars(Character.valueOf((char) cs.charAt(0)));
				if (candidates != null && candidates.size() > 0) {
					// The "⌧" entries at both ends of the list act as bounds; the same pair is
					// added everywhere showCandidates is called here.
					candidates.add(0, "⌧");
					candidates.add("⌧");
					showCandidates(candidates, true, Character.valueOf((char) cs.charAt(0)), 0);
					return;
				}
			}
		}

		if (!lang.equals("ko")) {
			bWordChoice = true;
			candidates = null;
			if (cs != null && cs.length() > 0) {
				preChar = cs.charAt(0);
				candidates = buildCandidates(preChar);
			}
			if ((candidates == null || candidates.size() == 0)) {
				bWordChoice = false;
				// Any of the three caps flags counts as shift; these are boxed Booleans, so this
				// line needs them set, as onCreateInputView does.
				boolean shift = capsLock.booleanValue() || capsLocked.booleanValue() || capsLock2.booleanValue();
				candidates = getCandidates(shift);
			}
			if (candidates != null && candidates.size() > 0) {
				candidates.add(0, "⌧");
				candidates.add("⌧");
				showCandidates(candidates, bWordChoice, preChar, 0);
				return;
			}
		}

		if (myword.length() >= 2) {
			candidateLines = lookupHanja(myword);
			if (candidateLines.size() >= 1) {
				showHanjaPopup(candidateLines, 1);
				return;
			}
		}
		// Here cs is dereferenced without a null or empty check, unlike the branches above.
		candidateLines = loadHanjaReadings(cs.toString());
		if (candidateLines.size() == 0) return;
		showHanjaPopup(candidateLines, 0);
		return;
	}


	void dismissPreview() {
		if (candidatePopup != null && candidatePopup.isShowing()) {
			candidatePopup.dismiss();
			keyboardView.setLabelVisible(false);
			hanjaEnd = hanjaStart = -1;
		}
		if (currentKeyCode != 0) cycleKey(currentKeyCode, false, true);
	}

	/**
	 * Builds the word corrector for the current language and caches it by language code. A cached
	 * entry is reused only while the layout type matches the one it was built for; any other
	 * language returns with nothing changed.
	 */
	void updateDictionary() {

		String lang = layouts[currentKeyboardIndex].langCode;
		if (dictionaries.get(lang) != null) {
			if (layouts[currentKeyboardIndex].layoutType == dictionaryKeyType) return;
		}
		SpellingCorrector corrector = null;
		if (lang.equals("ko")) corrector = new SpellingCorrector(lang, layouts[currentKeyboardIndex].buildPairs());
		else if (lang.equals("en")) {
			// For each language layout type 1 picks one class and every other type picks the
			// second one.
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new EnglishWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new CensorFilter(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("es")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new SpanishWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new SpanishWordList(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("pt")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new EnglishWordList(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new PortugueseDictionary(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("ru")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new RussianWordTable(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new PhoneticTableEncoder(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("de")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new GermanWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new WordList(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("fr")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new FrenchWordList2(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new FrenchWordList(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("it")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new ItalianWordList(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new ItalianWordFilter(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("tr")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new TurkishWordTable(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new WordBank(lang, layouts[currentKeyboardIndex].buildPairs());
		} else if (lang.equals("nl")) {
			if (layouts[currentKeyboardIndex].layoutType == 1) {
				corrector = new DutchWordList(lang, layouts[currentKeyboardIndex].buildPairs());
			} else corrector = new DutchProfanityList(lang, layouts[currentKeyboardIndex].buildPairs());
		} else return;

		// Replaces any entry already cached for the language, and records the type so the next
		// call can skip the rebuild.
		dictionaries.put(lang, corrector);
		dictionaryKeyType = layouts[currentKeyboardIndex].layoutType;
	}

	/**
	 * Swaps the candidates[1] text in the last word for candidates[0]; candidates must hold at
	 * least two entries.
	 */
	void autoReplaceText() {

		if (candidates == null) return;
		String lastWord = getLastWord(true);
		if (lastWord == null) return;
		if (lastWord.indexOf(candidates[1]) < 0) return;

		String newWord = lastWord.replace(candidates[1], candidates[0]);
		InputConnection ic = getCurrentInputConnection();
		// Delete and commit go in one batch edit, so the editor sees a single change.
		ic.beginBatchEdit();
		deleteChars(ic, lastWord.length());
		commitString(ic, newWord);
		ic.endBatchEdit();

		String lang = layouts[currentKeyboardIndex].langCode;
		SpellingCorrector dictionary = dictionaries.get(lang);
		if (dictionary == null) return;
		// Re-initialised after every replacement made here.
		dictionary.initialize();
	}

	@Override
	public View onCreateInputView() {
		Log.i("", "************ onCreateInputView.....");

		// inflation is tried up to three times
		int errCount = 0;
		// The view is taken from the first inflate that succeeds; if all three throw, keyboardView
		// stays as it was and the next line may fail.
		while (errCount < 3) {
			try {
				keyboardView = (TSKeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
				break;
			} catch (Exception ex) {
				errCount++;
			}
		}
		keyboardView.setOnKeyboardActionListener(this);
		keyboardView.setListener(this);
		keyboardView.setPreviewEnabled(false);
		Configuration newConfig = getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) altLayout = true;
		else altLayout = false;

		currentKeyboard = 0;
		languageIndex = 0;
		capsLock2 = false;
		capsLocked = (false);
		capsLock = (false);
		lastKeyCode = 0;
		hanjaKey = 0;
		currentKeyCode = 0;
		lastKeyTime = 0;
		lastReleaseTime = 0;
		alternateMode = (false);
		hanjaPending = false;

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		autoCapitalize = (true);
		// Text after the cursor is read here, before preferences load; it stays null when no input
		// connection is bound yet.
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) pendingText = getTextAfterCursor(ic, 10);
		else pendingText = null;
		composer = new HangulComposer();
		loadPreferences();

		// The saved index must already be valid, since getSettings uses it straight as an index
		// into layouts.
		currentKeyboardIndex = Prefs.clickCount;

		setLanguagePair(Prefs.title, Prefs.subtitle, false);
		// Slots 2 and 3 are always rebuilt for the current orientation; loadPreferences and
		// setLanguagePair must fill layouts first.
		layouts[2] = new SymbolKeyboard(!altLayout);
		layouts[3] = new NumberKeyboard(!altLayout);

		updateLayout(true);

		handler.sendEmptyMessageDelayed(5, 1000);

		if (Prefs.hidden) {
			handler.removeMessages(6);
			handler.sendEmptyMessageDelayed(6, 200);
		}

		imeOptions = 0;
		updateSuggestions();
		handler.sendEmptyMessageDelayed(12, 200);
		updateGuideState();

		return keyboardView;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		Log.i(">>>", "onKey, primary:" + primaryCode);
		handleKeyInput(primaryCode, keyCodes, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false passes Enter on to the app rather than letting the base class take it.
		if (keyCode == KeyEvent.KEYCODE_ENTER) return false;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPress(int keyCode) {
		handlePress(keyCode, false);
	}

	@Override
	public void onRelease(int primaryCode) {

		if (isHeld) {
			dismissPreview();
			isHeld = false;
			keyboardView.setKeyState(2, primaryCode);
		}

		// Delete gets its key-state reset through message 15 after 50 ms rather than straight
		// away, unlike every other key.
		if (primaryCode == KeyEvent.KEYCODE_DEL) {
			handler.removeMessages(15);
			Message msg = new Message();
			msg.arg1 = 8;
			msg.what = 15;
			handler.sendMessageDelayed(msg, 50);
		} else keyboardView.setKeyState(2, primaryCode);

		// A release cancels the long-press timer (message 0) that onStep schedules.
		handler.removeMessages(0);
		Log.i(">>>", "TIMER_ID_LONG_KEY : remove - onRelease, primary:" + primaryCode);

		if (Prefs.popupShown) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, Prefs.maxDelayMs);
		}
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		// Before the input view exists there is no state to close, so only the base class runs.
		if (keyboardView == null) {
			super.onStartInput(attribute, restarting);
			return;
		}
		// Pending state is closed before the base class binds the new input.
		onClose();
		super.onStartInput(attribute, restarting);
		updateSuggestions();
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		keyboardView.closing();
		Log.i("", "************ onStartInputView.....");
		handler.removeMessages(12);
		handler.sendEmptyMessageDelayed(12, 0);
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void onViewClicked(boolean focusChanged) {
		dismissPreview();
		super.onViewClicked(focusChanged);
	}

	@Override
	public void onWindowHidden() {
	}

	@Override
	public void onWindowShown() {

		// With wordMatched set and a non-empty top label, the label gets a random tip and message
		// 10 follows after 10 s.
		if (Prefs.wordMatched && !keyboardView.topLabel.equals("")) {
			handler.removeMessages(12);
			handler.removeMessages(10);
			handler.removeMessages(11);
			showRandomTip();
			handler.sendEmptyMessageDelayed(10, 1000 * 10);
		}
		keyboardView.clearPopupKeys();
		refreshKeys();
		if (Prefs.hidden) {
			handler.removeMessages(6);
			handler.sendEmptyMessageDelayed(6, 100);
		}
		return;

	}
	/**
	 * Returns true while the last word still contains the substituted text; otherwise it drops the
	 * candidates and turns off the special delete handling.
	 */
	boolean cancelSubstitution() {
		if (candidates == null) return false;

		String lastWord = getLastWord(true);
		if (lastWord == null || lastWord.indexOf(candidates[1]) < 0) {
			candidates = null;
			setDeleteRepeat(false);
			return false;
		}

		return true;

	}

	String getCurrentWord() {

		String currentWord = getLastWord(false);
		return currentWord;
	}

	public void showRandomTip() {

		String tipString[] = {getString(R.string.tip1),
				getString(R.string.tip2), getString(R.string.tip3),
				getString(R.string.tip4), getString(R.string.tip5),
				getString(R.string.tip6), getString(R.string.tip7),
				getString(R.string.tip8), getString(R.string.tip9),
				getString(R.string.tip10), getString(R.string.tip11),
				getString(R.string.tip12), getString(R.string.tip13),
				getString(R.string.tip14)};

		int vv, index, pick;

		// Pads the saved per-tip counts with "0" to one digit per tip, saving after each digit
		// added.
		if (Prefs.matchedWord.length() < tipString.length) {
			for (int i = Prefs.matchedWord.length(); i < tipString.length; i++) {
				Prefs.matchedWord += "0";
				saveString("tipDone", Prefs.matchedWord);
			}
		}

		int nums[] = new int[tipString.length];
		for (vv = 0; vv < Prefs.matchedWord.length()
				&& vv < tipString.length; vv++) {
			// Each tip's count is one decimal digit taken from the saved string.
			nums[vv] = Prefs.matchedWord.charAt(vv) - '0';
		}
		// keep the last random pick whose done count is below 3
		index = 0;
		// With 14 tips 2000 draws nearly always reach every tip, so the last eligible pick wins;
		// if every count is 3 or more, tip 0 is shown.
		for (vv = 0; vv < 2000; vv++) {
			pick = (int) (Math.random() * (float) tipString.length);
			// Guards against Math.random() times the length rounding up to the length itself.
			if (pick >= tipString.length) pick = 0;
			if (nums[pick] < 3) index = pick;
		}
		Log.i("", "--->>Set random tip: " + index + ", :" + tipString[index]);
		keyboardView.setTopLabel(getString(R.string.tip) + " " + tipString[index]);

	}

	@Override
	public int getKeyCode() {
		return currentKeyCode;
	}

	// implementation of KeyListener
	//
	@Override
	public void swipeDown() {
		Log.i("", "--onSwipe Down..tick " + System.currentTimeMillis());
		keyboardView.onSwipe();
	}

	@Override
	public void swipeLeft() {
		Log.i("", "--onSwipe Left..tick " + System.currentTimeMillis());
		keyboardView.onSwipe();
	}

	@Override
	public void swipeRight() {
		Log.i("", "--onSwipe Right..tick " + System.currentTimeMillis());
		keyboardView.onSwipe();
	}

	@Override
	public void swipeUp() {
		Log.i("", "--onSwipe Up..tick " + System.currentTimeMillis());
		keyboardView.onSwipe();
	}

	@Override
	public void onStep() {

		if (alternateMode) return;
		String lang = getSettings().langCode;
		Keyboard.Key key = getKey(currentKeyCode);
		String keyName = layouts[currentKeyboardIndex].getLabel(key.codes[0], 0).toString();
		handler.removeMessages(0);
		int alternate = layouts[currentKeyboardIndex].getAlternateCode(key.codes[0]);

		// Long-press delay is 280 ms scaled by Prefs.scaleY; the listed alternate codes and key
		// code 61 keep it, others get 800 ms.
		int delay = (int) ((float) 280 * Prefs.scaleY);
		if (alternate > 0) {
			if (alternate == 76
					|| alternate == 62
					|| alternate == 77
					|| alternate == 78
					|| alternate == 79
					|| alternate == 80
					|| alternate == 81
					|| alternate == 82
					|| key.codes[0] == 61
			) {
			} else {
				delay = (int) ((float) 800 * Prefs.scaleY);
			}
			handler.sendEmptyMessageDelayed(0, delay);
		}

		// Entry slots 2 to 5 hold the left, right, up and down slide outputs; any null slot is
		// left out of the tip.
		String[] strs = findSlideEntry(lang, keyName);
		if (strs == null) return;

		String str = getString(R.string.tip) + "'" + keyName.toLowerCase() + "'" + getString(R.string.btn_slide) + ": ";
		if (strs[2] != null) str += (strs[2] + "(←) ");
		if (strs[3] != null) str += (strs[3] + "(→) ");
		if (strs[4] != null) str += (strs[4] + "(↑) ");
		if (strs[5] != null) str += (strs[5] + "(↓) ");
		showTopLabel(str, 2000);
	}

	void deleteLastTopChar() {

		if (Prefs.typedText == null || Prefs.typedText.length() == 0) return;
		// Drops the final character; the label is set without the "_" cursor that appendToTopLabel
		// adds.
		Prefs.typedText = Prefs.typedText.substring(0, Prefs.typedText.length() - 1);
		keyboardView.setTopLabel(Prefs.typedText);
	}

	void toggleEditMode() {
		// While Prefs.enabled is set, edit mode never toggles and only the notice is shown.
		if (Prefs.enabled) {
			showFreeVersionNotice();
			return;
		} else {
			composing = !composing;
			keyboardView.setEditButton(composing);
			if (composing) {
				handler.removeMessages(10);
				handler.removeMessages(11);
				keyboardView.setTopLabel(Prefs.typedText == null ? "_" : (Prefs.typedText + "_"));
				composingText = "";
				handler.sendEmptyMessageDelayed(18, 1000);

			} else {
				handler.removeMessages(18);
				keyboardView.setTopLabel(Prefs.typedText == null ? (getString(Prefs.enabled ? R.string.strokey_free : R.string.strokey)) : Prefs.typedText);
				refreshKeyboard();
			}
		}
	}

	class Candidate {
		Candidate(String word, String meaning) {
			key = word;
			label = meaning;
		}

		String key;
		String label;
	}
}
