/*
 * Overlays a native Android EditText on the game's FrameLayout at a rectangle given in game
 * coordinates, and paints its text on the lcdui canvas while the native view is hidden. Each
 * change to the view is wrapped in a Runnable and passed to MainMidlet.invokeAndWait, so the
 * caller waits until it has run. isInputAdd records whether the view is attached: the constructor
 * attaches it through addInput, destroy detaches it, and both draw methods do nothing while it is
 * false. A press and release inside rect shows the native view, and any other release hides it.
 * Text is cleaned on each editor action by calcInput, or only on Done once changeReturn has
 * replaced that listener.
 */
package com.evrabex.game.square.edit;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.androidUI.IInputFilter;
import com.evrabex.window.control.Control;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class EditTextShow extends Control {

    private EditText editText;
    private View inputView;
    private boolean pressed;
    public Rectangle rect;
    private IInputFilter inputStrFilter;
    /**
     * Set while inputText's write-back is in progress, so a nested call skips the write.
     */
    private boolean isInputed;
    private String defStr;
    private int strLength;
    private boolean isInputAdd;
    /**
     * Holds one LengthFilter built from the constructor's length; addInput installs it, and
     * setInputFilter replaces it on the view.
     */
    private InputFilter[] inputFilter;
    /**
     * Font for canvas drawing in draw(Graphics); setTextSize(Font) keeps it matched to the native
     * size.
     */
    private Font curFont;
    private MultiText mt;
    private boolean visible;

    public EditTextShow(String defStr, Rectangle rectangle, int length) {
        this(defStr, rectangle, length, true);
    }

    public EditTextShow(String defStr, Rectangle rectangle, int length, boolean visible) {
        this(defStr, rectangle, length, visible, SimpleUtil.SSMALL_FONT);
    }

    /**
     * defStr is the starting text. length caps both the native field, through the LengthFilter,
     * and the cut made in calcInput.
     */
    public EditTextShow(String defStr, Rectangle rectangle, int length, boolean visible, Font font) {
        rect = rectangle;
        this.visible = visible;

        this.defStr = defStr;
        strLength = length;

        isInputAdd = false;
        inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(length);

        Debug.i("EditTextShow create");

        curFont = font;
        addInput();
    }

    /**
     * Acts only while the view is not attached. Inflates text_input, copies defStr, the text size
     * and the filter, positions and sizes the field from rect through the Adapters conversions,
     * then adds it to the canvas frame layout.
     */
    private void addInput() {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {

            public void run() {
                if (!isInputAdd) {
                    FrameLayout layout = MainCanvas.getInstance().getFrameLayout();
                    LayoutInflater inflater = LayoutInflater.from(MIDlet.getActivity().getApplicationContext());
                    inputView = inflater.inflate(R.layout.text_input, null);
                    inputView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    editText = (EditText) inputView.findViewById(R.id.tInput);

                    editText.setText(defStr);
                    // getTextSize returns pixels while setTextSize(float) takes sp, so the value
                    // passes through px2sp to keep the inflated size unchanged.
                    setTextSize(editText.getTextSize());
                    editText.setFilters(inputFilter);
                    editText.setFocusable(true);

                    // The inflated params object is changed in place before addView, so no
                    // setLayoutParams call is needed here.
                    FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) editText.getLayoutParams();
                    fl.leftMargin = Adapters.convertX(rect.x);
                    fl.topMargin = Adapters.convertY(rect.y);
                    fl.width = Adapters.convertWH(rect.w);
                    fl.height = Adapters.convertWH(rect.h);
                    layout.addView(inputView);
                    isInputAdd = true;

                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            calcInput();
                            // Returning false leaves the action unconsumed, so the field's default
                            // handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Normalises the text after an IME action. A custom filter takes priority. A number field with
     * a leading zero has the zeros dropped, so "007" becomes "7" and "000" becomes "0". Any other
     * text loses '<', '>' and ';' and is cut to strLength.
     */
    private void calcInput() {
        if (inputStrFilter != null) {
            defStr = inputStrFilter.inputFilter(editText.getText().toString());
        } else if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER && editText.getText().toString().length() > 0
                && editText.getText().toString().charAt(0) == '0') {
            // The lookahead (?!$) stops the match from taking the last character, which is why an
            // all-zero string keeps one zero.
            defStr = editText.getText().toString().replaceFirst("^0+(?!$)", "");
        } else {
            String str = stringFilter(editText.getText().toString());
            if (str.length() > strLength) {
                str = str.substring(0, strLength);
            } else if (str.length() == 0) {
                str = "";
            }
            defStr = str;
        }
        // Writes the cleaned defStr back into the view, so for example "a<b" is shown as "ab".
        inputText();
    }

    /**
     * A second call does nothing, because isInputAdd is already false.
     */
    private void cleanInput() {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                if (isInputAdd) {
                    FrameLayout layout = MainCanvas.getInstance().getFrameLayout();
                    layout.removeView(inputView);
                    Debug.i("EditTextShow cleanInput");
                    isInputAdd = false;
                }
            }
        });
    }

    /**
     * The flag is cleared inside the Runnable, after setText has run.
     */
    private void inputText() {
        if (!isInputed) {
            isInputed = true;
            MainMidlet.getInstance().invokeAndWait(new Runnable() {
                public void run() {
                    editText.setText(defStr);
                    isInputed = false;
                }
            });
        }
    }

    private boolean isIn(int x, int y) {
        return Rectangle.isIn(x, y, rect);
    }

    /**
     * Divides by scaledDensity and rounds half up: with scaledDensity 2.0, 25 px gives 12.5 + 0.5,
     * so 13 sp, and 30 px gives 15.
     */
    public static int px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 防止特殊符号通过
     */
    private String stringFilter(String str) {
        // Keeps every other character in order, so "a<b>;c" becomes "abc".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '<') {
            } else if (str.charAt(i) == '>') {
            } else if (str.charAt(i) == ';') {
			} else {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}
	/********************* 公有方法 ***************************************************************************************************************************************************************/
	public void SetIEventCallback(IEventCallback callback) {
		// Sets the callback inherited from Control; the Done listener installed by changeReturn is
		// what calls it.
		eventCallback = callback;
	}

    public void addStr(String s) {
        // Reads the current text and writes the joined string back through setInputStr.
        setInputStr(editText.getText().toString() + s);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        // Runs directly on the caller's thread, not through invokeAndWait.
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Replaces the listener installed by addInput, so calcInput no longer runs. On IME_ACTION_DONE
     * the text only loses '<', '>' and ';', with no length cut, and an EventResult with event 0 is
     * sent with this object as source; other actions do nothing.
     */
    public void changeReturn(){
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            String str = v.getText().toString();
                            v.setText(stringFilter(str));

                            if (eventCallback != null) {
                                eventCallback.eventCallback(new EventResult(0), EditTextShow.this);
                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

    /*
     * 删除输入view布局从activity
	 */
	@Override
	public void destroy() {
        // Afterwards the EditText is still referenced but detached, and both draw methods skip
        // because isInputAdd is false.
        cleanInput();
    }

    @Override
    public void draw(Graphics g) {
        // Paints only while the view is attached and not shown, so the text never appears twice.
        if (isInputAdd && !isVisible()) {
            String str = editText.getText().toString();
            int color = editText.getCurrentTextColor();

            // Empty text falls back to the hint in the hint colour; with no hint, an empty string
            // is drawn.
            if ("".equals(str)) {
                if (editText.getHint() != null) {
                    str = editText.getHint().toString();
                    color = editText.getCurrentHintTextColor();
                } else {
					str = "";
					color = 0;
				}
			}
            // Lines wrap at rect.w minus the view's left padding.
            mt = MultiText.parse(str, curFont, rect.w - editText.getPaddingLeft());
            HighGraphics.clipGame(g);

            // curFont is swapped in and the previous font restored afterwards, so later drawing
            // keeps its font.
            Font temp = g.getFont();
            g.setFont(curFont);
            mt.draw(g, rect.x, rect.y, curFont.getHeight(), color);
            g.setFont(temp);
        }
    }

    public void draw(Graphics g, int x, int y, final Rectangle con) {
        if (isInputAdd) {
            // Repositions only when y has changed or the view is hidden; a change of x alone, on a
            // shown view, leaves the native layout as it was.
            if (rect.y != y || !isVisible()) {
                rect.x = x;
                rect.y = y;

                MainMidlet.getInstance().invokeAndWait(new Runnable() {
                    public void run() {
                        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) editText.getLayoutParams();
                        fl.leftMargin = Adapters.convertX(rect.x);
                        fl.topMargin = Adapters.convertY(rect.y);
                        fl.width = Adapters.convertWH(rect.w);
                        fl.height = Adapters.convertWH(rect.h);
                        editText.setLayoutParams(fl);
                        isInputAdd = true;
                        Debug.i("y is " + rect.y);
                        // Shows the view only when rect overlaps con and y is not 0; otherwise
                        // hides it, and draw(Graphics) paints the text.
                        if (Rectangle.collision(con, rect) && rect.y != 0) {
                            setVisible(true);
                        } else {
                            setVisible(false);
                        }
                    }
                });
            }
        }
    }

	public Rectangle getDrawRect() {
		return rect;
	}

    public EditText getEditText() {
        return editText;
    }

    public String getInputStr() {
        return editText.getText().toString();
    }

    public IInputFilter getInputStrFilter() {
        return inputStrFilter;
    }

    public boolean isSingleLine() {
        // Depends on the current line count, not on whether setSingleLine was called.
        return editText.getLineCount() == 1;
    }

    @Override
    public boolean isVisible() {
        // isShown is true only when the view and each of its ancestors are visible.
        return editText.isShown();
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        // Records whether the press landed inside rect, which pointerReleased depends on.
        pressed = isIn(x, y);
        return pressed;
    }

    @Override
    public void pointerReleased(int x, int y) {
        // The view is shown only when both press and release are inside rect; any other release
        // hides it.
        if (pressed) {
            setVisible(isIn(x, y));
            pressed = false;
        } else {
            setVisible(false);
        }
    }

	public void requestFocus() {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.requestFocus();
            }
        });
    }

	/**
	 * Only makes the view visible; it does not reattach a view removed by destroy.
	 */
	public void resume() {
		setVisible(true);
		Debug.i("EditTextShow  resume");
    }

    public void setBackGround(final int resId) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setBackgroundResource(resId);
            }
        });
    }

    public void setBackGroundColor(final int color) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setBackgroundColor(color);
            }
        });
    }

    public void setEnabled(final boolean enabled) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setEnabled(enabled);
            }
        });
    }

    public void setGravity(final int gravity) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setGravity(gravity);
            }
        });
    }

    public void setHintStr(final String hint, int color) {
        // Opaque white becomes grey 0xFFAAAAAA, so a hint never draws in plain white; other
        // colours, such as SearchDialog's 0xff578FC2, pass through.
        final int tempColor = color == 0xFFFFFFFF ? 0xFFAAAAAA : color;
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setHint(hint);
                editText.setHintTextColor(tempColor);
            }
        });
    }

    public void setInputFilter(final InputFilter[] filter) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setFilters(filter);
            }
        });
    }

    public void setInputStr(final String str) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setText(str);
            }
        });
    }

	/**
	 * 设置自定义字符串过滤器
	 * 
	 * @param strFilter
	 */
	public void setInputStrFilter(IInputFilter strFilter) {
		inputStrFilter = strFilter;
	}

    public void setInputType(final int type) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setInputType(type);
            }
        });
    }

    /**
     * Only rect changes; the native view's layout params are not updated here.
     */
    public void setPosition(final int x, final int y) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                rect.x = x;
                rect.y = y;
            }
        });
    }

    public void setSingleLine() {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setSingleLine(true);
            }
        });
    }

    public void setTextColor(final int color) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setTextColor(color);
            }
        });
    }

    public void setTextSize(final float size) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setTextSize(px2sp(J2ABMIDletActivity.DEFAULT_ACTIVITY, size));
            }
        });
    }

    public void setTextSize(final Font font) {
        // curFont is set at once on the caller's thread, before the native size changes.
        curFont = font;
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                editText.setTextSize(px2sp(J2ABMIDletActivity.DEFAULT_ACTIVITY, font.getRealTextSize()));
            }
        });
    }

	@Override
	public void setVisible(final boolean visible) {
        MainMidlet.getInstance().invokeAndWait(new Runnable() {
            public void run() {
				if (visible) {
					inputView.setVisibility(View.VISIBLE);

					MainCanvas.getInstance().getFrameLayout().requestLayout();
				} else {
					// INVISIBLE keeps the view's space in the layout, unlike GONE.
					inputView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Focus is requested through invokeAndWait, but the keyboard call runs on the caller's thread;
	 * SHOW_FORCED opens the soft keyboard without a touch on the field.
	 */
	public void showEditAuto() {
		requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
}
