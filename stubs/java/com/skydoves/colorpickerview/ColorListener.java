// Stand-in for com.skydoves.colorpickerview's ColorListener of its 1.x API (the library is served
// only in 2.x, whose API the code does not call): onColorFocus hears the colour under the selector
// whenever it moves; onColorSelected hears that the user lifted the finger.
package com.skydoves.colorpickerview;

public interface ColorListener {

    void onColorSelected();

    void onColorFocus(int color);
}
