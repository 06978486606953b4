package com.jalnoza.silo.strokey;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class Stroket extends InputMethodService implements KeyboardView.OnKeyboardActionListener, TSKeyboardView.KeyListener {
	private Boolean capsLock;
	private List<Keyboard.Key> keys;
	private boolean dotInside;
	private TSKeyboardView keyboardView;
	private int currentKeyboard;
	private int currentKeyboardIndex;
	private int languageIndex;
	private Boolean capsLock2;
	PopupWindow candidatePopup;
	private final int DISPLAY_WIDTH;
	private final int defaultLayout;
	private final int defaultMode;
	private final int defaultLevel;
	final int innerPadding;
	final int inset;
	private KeyboardLayout[] layouts;
	int actionId;
	String currentLanguage;
	int keyWidth;
	int keyHeight;
	boolean altLayout;
	CharSequence composingText;
	int cursorPos;
	boolean settingsLoaded;
	Handler handler;
	int offsetX;
	int displayWidth;
	Boolean isHeld;
	PopupWindow dialogPopup;
	List<String[]> labelGroups;
	List<Pair<String, Integer>> wordCounts;
	String[] labels;
	String spokenKeys;
	boolean keyChanged;

	class Candidate {
		String key;
		String label;
		
		Candidate(String key, String label) {
			this.key = key;
			this.label = label;
		}
	}

	private void saveSettings(boolean isResetting) {
		// Nothing is written until settings have been loaded, so defaults are never saved over
		// stored values.
		if (!settingsLoaded) {
			return;
		}
		SharedPreferences.Editor editor = getApplicationContext()
				.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();

		// On reset the stored file is emptied and committed first; the puts below then write the
		// current in-memory values back.
		if (isResetting) {
			editor.clear();
			editor.commit();
		}
		// common preferences
		editor.putInt("bgColor", Prefs.lastColorIndex);
		editor.putInt("btnColor", Prefs.defaultColorIndex);
		
		editor.putInt("btnHeight", Prefs.fallbackIndex);
		editor.putInt("prevShowLongTime", Prefs.maxDelayMs);
		editor.putInt("layoutWidth", Prefs.colorIndex);

		editor.putBoolean("useHistory", Prefs.dirty);
		editor.putBoolean("usePreview", Prefs.showShadow);
		editor.putBoolean("useTopNumKey", Prefs.visible);
		editor.putBoolean("useLongKey", Prefs.rounded);
		editor.putBoolean("useAutoCorrection", Prefs.useRandomColor);
		editor.putBoolean("useSpace2ForDotInput", Prefs.transparent);

		editor.putBoolean("useSound", Prefs.sound);
		editor.putBoolean("useVibration", Prefs.vibrate);
		editor.putBoolean("useSwipeForNewKey", Prefs.autoHide);	
		editor.putBoolean("displayStartGuide", Prefs.hidden);
		editor.putFloat("longKeySensitivity", Prefs.scaleY);
		editor.putFloat("fontSizeRatio", Prefs.scaleX);
		editor.putFloat("buttonEdgeSize", Prefs.scaleZ);

		editor.putBoolean("useAutoCaps", Prefs.useCustomBackground);

		editor.putString("majorLang", Prefs.title);
		editor.putString("subLang", Prefs.subtitle);

		editor.putString("acDenyStrs", Prefs.lastWord);
		editor.putString("tipDone", Prefs.matchedWord);

		editor.putFloat("centerBtnWidthRatio", Prefs.scaleFactor);

		editor.putBoolean("switchSpaceAndDel", Prefs.ready);
		editor.putBoolean("useWidenSpace", Prefs.forceColor);
		editor.putBoolean("useEditTopBar", Prefs.loaded);	

		// language specific prefs
		editor.putInt("lastLanguage", Prefs.clickCount);
		editor.putInt("langMode1", Prefs.tapCount);
		editor.putInt("langMode2", Prefs.retryCount);
		editor.putInt("curLayoutMode", Prefs.maxRecent);
		

		editor.putString("userSetTopLabel", Prefs.userTopLabel);

		// commit() writes synchronously, so the values are on disk when this method returns.
		editor.commit();
	}

	private int dpToPx(int dp) {
		Resources r = keyboardView.getContext().getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());
	}

	private boolean checkFreeVersion(boolean reload) {
		if (reload) {
			SharedPreferences sf = getApplicationContext()
					.getSharedPreferences("upginfo", Context.MODE_PRIVATE);
			Prefs.enabled = sf.getBoolean("freeVer", true);
		}
		return Prefs.enabled;
	}

	private Keyboard.Key getKey(int keyId) {
		return findKey(keyId);
	}


	private void reloadKeyboard(boolean resized) {
		// The count is reset before key codes are rebuilt and each key is pressed again to refresh
		// its state.
		layouts[currentKeyboardIndex].setCount(0);

		updateKeyCodes();
		for (Keyboard.Key key : keys) {
			// Keys whose first code is 0 have no function and are skipped.
			if (key.codes[0] == 0)
				continue;
			pressKey(key.codes[0]);
			// Only the delete key repeats while held.
			if (key.codes[0] == KeyEvent.KEYCODE_DEL)
				key.repeatable = true;
		}
		keyboardView.clearPressedState();
		if (resized) {
			keyboardView.requestFullRedraw();
		}
	}

	/**
	 * Returns the position of the first key whose primary code matches, or 0 when none matches, so
	 * 0 also stands for the first key.
	 */
	private int indexOfKey(int keyId) {
		int i = 0;
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == keyId) {
				return i;
			}
			i++;
		}
		return 0;
	}

	private void setShifted(boolean shifted) {
		Prefs.pressed = shifted;
		if (shifted) {
			currentKeyboard = 1;
		} else {
			currentKeyboard = 0;
		}
		switchLanguage(currentKeyboardIndex, true);
	}

	/**
	 * Returns the first key whose primary code matches; when none matches it logs and returns the
	 * first key, so the result is never null while keys is non-empty.
	 */
	private Keyboard.Key findKey(int keyId) {
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == keyId)
				return key;
		}
		Log.i("", "!!!!!!!!!!!!!!!!!!!Not found....keyId is:" + keyId);
		return keys.get(0);
	}

	private void updateLayout(boolean isReset) {
		setupKeyboard(isReset, this.getSettings().stage);
	}

	private Keyboard.Key keyAt(int index) {
		return keys.get(index);
	}

	/**
	 * Returns false when the key list has not been built yet.
	 */
	private Boolean containsKey(int keyCode) {
		if (keys == null)
			return false;
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == keyCode) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Codes of 60 and above are handled as function keys, lower codes as text.
	 */
	private Boolean isFunctionCode(int keyCode){
        return keyCode >= 60;
	}

	private Boolean isTextCode(int keyCode){
		return !isFunctionCode(keyCode);
	}


	

	private void pressKey(int keyCode) {
		cycleKey(keyCode, false, false);
	}


	private String getKeyLabel2(int keyCode) {
		// A non-zero alternate code means a function key whose label is fixed or depends on shift,
		// lock or language state; zero means the label comes from the layout's key definition.
		int ch = layouts[currentKeyboardIndex].getAlternateCode(keyCode);
		if (ch != 0) {
			switch (ch) {
			case 62:
				return "@#";
			case 65:
				return null;
			case 73:
				if (Prefs.pressed)
					return "\u2191";
				else
					return "\u2193";
			case 74:
				if (Prefs.locked)
					return "\u21a4";
				else
					return "\u21a6";
			case 76:
				if (layouts[currentKeyboardIndex].langCode.equals("ko"))
					return "漢";
				else
					return "áñ";
			case 77:
				// Shows the shift label of the other language, so languageIndex must be 0 or 1.
				return layouts[1 - languageIndex].shiftLabel;
			case 78:
				return "\u21bb";
			case 79:
				return "\uD83D\uDE00";
			case 80:
				return "^^";
			case 81:
				    // When no second layout exists the key gets no label.
				    if (layouts[1] == null) {
	                    return null;
	    		    } else {
	    		        return "@#";
	    		    }
			case 82:
				return "aA";
			default:
				return null;
			}
		}
		KeyDef keyDef = layouts[currentKeyboardIndex].findKey(keyCode);

		if (keyDef == null)
			return null;
		if (keyDef.symbolLabel != null) {
			// Symbol labels follow caps lock or the second caps state and are upper-cased for the
			// locale.
			if (capsLock || capsLock2)
				return toUpperCaseLocale(keyDef.symbolLabel.toString());
			else
				return keyDef.symbolLabel.toString();
		}
		return null;
	}

	/**
	 * Every key except the one given is pressed again and redrawn at once.
	 */
	private void releaseOtherKeys(int keyId) {
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == keyId)
				continue;
			pressKey(key.codes[0]);
			keyboardView.redrawKey(key, false);
		}
	}

	// Sets the horizontal offset and the usable width for the given layout mode.
	private void computeKeyWidths(int mode){
		int w = keyboardView.getWidth();

		// When the view has not been laid out yet its width is 0, so the screen width from the
		// display metrics is used instead.
		if (w == 0 && w == 0) {
			DisplayMetrics metrics = getApplicationContext().getResources()
					.getDisplayMetrics();
			w = metrics.widthPixels;
		}
        boolean DInside = dotInside;
        switch(mode){
    	case 0:
    		// Widths are in thousandths of the full width; with w = 1080, mode 0 gives offsetX =
    		// 162 and a usable width of 918.
    		offsetX = w * 150  / 1000;
    		w = w * 850 /1000;
    		break;
    	case 1:
    		offsetX = w * 250  / 1000;
    		w = w * 750 /1000; 
    		break;
    	case 2:
    		w = w * 850/1000;
    		offsetX =0; 
    		break;
    	case 3:
    		offsetX =0;
    		w = w * 750 /1000; 
    		break;
    	case 4:
    		// Mode 4 centres an 85% width by shifting 7.5%, so with w = 1000 the keys span 75 to
    		// 925.
    		offsetX = w * 75  / 1000;
    		w = w * 850 /1000; 
    		break;
    	case 5:
    		offsetX = w * 125  / 1000;
    		w = w * 750 /1000;
    		break;
    	case 6:
    		offsetX =0; 
    		break;
    	// An unknown mode returns early and leaves offsetX and displayWidth as they were.
    	default:
    		return;
        }
        // Mode 6 keeps the full width, so displayWidth equals w.
        displayWidth = w;
	}

	
	private void releaseKey2(int keyId) {
		switchLanguage(keyId, false);
	}

	
	
	/**
	 * The switch picks the system sound effect for delete, for codes 64 and 70, and the standard
	 * click for all other keys.
	 */
	private void playKeySound(int primaryCode) {

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

		int code = 5;
		switch (primaryCode) {
		case 67:
			code = 7;
			break;
		case 64:
			code = 6;
		case 70:
			code = 6;
			break;
		default:
			break;
		}
		am.playSoundEffect(code);
	}


	
	private void resetState2() {
		resetSettings(false);
	}

	private void showStartGuide(final int stage) {

		// Only one guide popup is kept; any earlier one is dismissed before a new one replaces it.
		if (candidatePopup != null) {
			candidatePopup.dismiss();
		}

		Context context = keyboardView.getContext();

		candidatePopup = new PopupWindow(context);
		final PopupWindow popup = candidatePopup;
		final HorizontalPager pager = new HorizontalPager(context);

		popup.setContentView(pager);
		popup.setBackgroundDrawable(keyboardView.getDrawableCompat(context,
				R.drawable.no_bg));
		
		pager.setVisibility(View.VISIBLE);

		View.OnClickListener okChk = new View.OnClickListener() {
			public void onClick(View view) {
				popup.dismiss();
				// Clearing the field lets the next call create a fresh popup; the hidden flag and
				// version are saved so the guide is not shown again.
				candidatePopup = null;
				Prefs.hidden = false;
				saveString("stroketVer", "v1.1");
				saveBoolean("displayStartGuide", Prefs.hidden);

			}
		};

		final String langCode = getResources().getConfiguration().locale
				.getLanguage();
		
		boolean isKorean = langCode.equals("ko");

		final ArrayList<LinearLayout> guidePages = new ArrayList<>();

		pager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View.OnClickListener startPage2 = new View.OnClickListener() {
			public void onClick(View view) {
				// At stage 1 the first page closes the guide like the final button; at other
				// stages it moves to the next page.
				if (stage == 1) {
					popup.dismiss();
					candidatePopup = null;
					Prefs.hidden = false;
					saveString("stroketVer", "v1.1");
					saveBoolean("displayStartGuide", Prefs.hidden);
				} else {
					pager.showNextPage();
				}

			}
		};
		
		LinearLayout child = (LinearLayout) getLayoutInflater().inflate(
				R.layout.guide_all, null);
		ImageView iv = (ImageView) child.findViewById(R.id.iv);
		// The Korean image is kept from the layout; other locales get the English image.
		if (!isKorean)
			iv.setImageResource(R.drawable.strokey_guide_en);
		iv.setOnClickListener(startPage2);


		guidePages.add(child);
		
		child = (LinearLayout) getLayoutInflater().inflate(
				isKorean ? R.layout.guide4_3rd : R.layout.guide4_2nd, null);
		ImageView endBtn = ((ImageView) child.findViewById(R.id.guidestart));
		endBtn.setOnClickListener(okChk);
		guidePages.add(child);

		
		if (child == null)return;
		
		final LinearLayout child3 = child;
		
		View.OnClickListener onClickListener = new View.OnClickListener() {//Segment Select
            @Override
            public void onClick(View view) {
				LinearLayout _this = (LinearLayout) child3
						.findViewById(R.id.langseg);
				int i = _this.indexOfChild(view);

				// Korean and English offer three layout modes; other languages offer two.
				int count = 2;
				if (Prefs.title.equals("ko") || Prefs.title.equals("en"))
					count = 3;
				else
					count =2;
				for (int j = 0; j < count; j++) {
					TextView _this2 = (TextView) _this.getChildAt(j);
					if (j == i) {
						// The first segment gets a left-rounded fill, the last a right-rounded
						// fill and any middle one a centre fill.
						_this2
								.setBackgroundResource(j == 0 ? (count == 1?R.drawable.seg1_fill_or:R.drawable.seg_3fill_lt_or)
										: j == (count - 1) ? R.drawable.seg_3fill_rt_or
										: R.drawable.seg_3fill_ct_or);
						_this2.setTextColor(0xff000000);
						// The chosen index is stored as the first language's mode before languages
						// are set up and widths recomputed again.
						Prefs.tapCount = (j);
						bumpTipCount(16, 3);

						setLanguages(Prefs.title, null);
						computeKeyWidths(Prefs.maxRecent);
								
						switchLanguage(currentKeyboardIndex, true);
					} else {
						_this2.setBackgroundResource(0);
						_this2.setTextColor(0xffffc001);
					}
					_this2.invalidate();
				}
			}
		};

		int selectedSeg = Prefs.tapCount;

		LinearLayout _this = (LinearLayout) child.findViewById(R.id.langseg);

		// the segment views are styled here directly since the theme does not apply to them
		int count = 2;
		if (Prefs.title.equals("ko")) {
			count = 3;
			_this
					.setBackgroundResource(R.drawable.seg_3_bg_or);
			((TextView) _this.getChildAt(0)).setText("일반");
			((TextView) _this.getChildAt(1)).setText("ㄱㄴㄷ");
			((TextView) _this.getChildAt(2)).setText("천지인");
		} else if (Prefs.title.equals("en")) {
			count = 3;
			_this
					.setBackgroundResource(R.drawable.seg_3_bg_or);
			((TextView) _this.getChildAt(0)).setText(R.string.row5);
			((TextView) _this.getChildAt(1)).setText(R.string.row7);
			((TextView) _this.getChildAt(2)).setText(R.string.row10);
		} else {
			count = 2;
			_this
					.setBackgroundResource(R.drawable.seg_2_bg_or);
			((TextView) _this.getChildAt(0)).setText(R.string.row5);
			((TextView) _this.getChildAt(1)).setText(R.string.row7);
			((TextView) _this.getChildAt(2)).setVisibility(View.GONE);
		}

		// A stored mode beyond the segments now shown falls back to the first one.
		selectedSeg = (selectedSeg < count) ? selectedSeg : 0;
		for (int i = 0; i < count; i++) {
			TextView _this2 = (TextView) _this.getChildAt(i);
			if (_this2!= null){
				_this2.setOnClickListener(onClickListener);
				if (selectedSeg == i || count == 1) {
					_this2
							.setBackgroundResource(i == 0 ? (count == 1?R.drawable.seg1_fill_or:R.drawable.seg_3fill_lt_or)
									: i == (count - 1) ? R.drawable.seg_3fill_rt_or
											: R.drawable.seg_3fill_ct_or);
					_this2.setTextColor(0xff000000);
				} else {
					_this2.setBackgroundResource(0);
					_this2.setTextColor(0xffffc001);
				}
				_this2.invalidate();
			}
		}


		final View.OnClickListener onClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				LinearLayout _this = (LinearLayout) child3
						.findViewById(R.id.sublangseg);
				int i = _this.indexOfChild(view);

				for (int j = 0; j < _this.getChildCount(); j++) {
					TextView _this2 = (TextView) _this.getChildAt(j);
					if (j == i) {
						_this2
								.setBackgroundResource(j == 0 ? (_this.getChildCount() == 1?R.drawable.seg1_fill_or:R.drawable.seg_3fill_lt_or)
										: j == (_this.getChildCount() - 1) ? R.drawable.seg_3fill_rt_or
												: R.drawable.seg_3fill_ct_or);
						_this2.setTextColor(0xff000000);
						// The chosen index is stored as the second language's mode.
						Prefs.retryCount = (j);
						bumpTipCount(16, 3);

						setLanguages(null, Prefs.subtitle);
					} else {
						_this2.setBackgroundResource(0);
						_this2.setTextColor(0xffffc001);
					}
					_this2.invalidate();
				}
			}
		};

		
		// The second language segment is only set up for a Korean system locale.
		if (isKorean) {
			selectedSeg = Prefs.retryCount;
			_this = (LinearLayout) child.findViewById(R.id.sublangseg);
			count = 2;
			if (Prefs.subtitle.equals("ko")) {
				count = 3;
				_this
						.setBackgroundResource(R.drawable.seg_3_bg_or);
				((TextView) _this.getChildAt(0)).setText("일반");
				((TextView) _this.getChildAt(1)).setText("ㄱㄴㄷ");
				((TextView) _this.getChildAt(2)).setText("천지인");
			} else if (Prefs.subtitle.equals("en")) {
				count = 3;
				_this
						.setBackgroundResource(R.drawable.seg_3_bg_or);
				((TextView) _this.getChildAt(0)).setText(R.string.row5);
				((TextView) _this.getChildAt(1)).setText(R.string.row7);
				((TextView) _this.getChildAt(2)).setText(R.string.row10);
			} else {
				count = 2;
				_this
						.setBackgroundResource(R.drawable.seg_2_bg_or);
				((TextView) _this.getChildAt(0)).setText(R.string.row5);
				((TextView) _this.getChildAt(1)).setText(R.string.row7);
				((TextView) _this.getChildAt(2)).setVisibility(View.GONE);
			}
			selectedSeg = (selectedSeg < count) ? selectedSeg : 0;
			for (int i = 0; i < count; i++) {
				TextView _this2 = (TextView) _this.getChildAt(i);
				if (_this2 != null) {
					_this2.setOnClickListener(onClickListener2);
					if (selectedSeg == i || count == 1) {
						_this2
								.setBackgroundResource(i == 0 ? (count == 1?R.drawable.seg1_fill_or:R.drawable.seg_3fill_lt_or)
										: i == (count - 1) ? R.drawable.seg_3fill_rt_or
												: R.drawable.seg_3fill_ct_or);
						_this2.setTextColor(0xff000000);
					} else {
						_this2.setBackgroundResource(0);
						_this2.setTextColor(0xffffc001);
					}
					_this2.invalidate();
				}
			}
		}

		pager.populate(keyboardView, guidePages);

		// The popup matches the keyboard view's size and is placed at its top-left corner.
		popup.setWidth(this.keyboardView.getWidth());

		popup.setHeight(this.keyboardView.getHeight());

		popup.showAtLocation(this.keyboardView, Gravity.NO_GRAVITY, 0, 0);
		
	}
	



}
