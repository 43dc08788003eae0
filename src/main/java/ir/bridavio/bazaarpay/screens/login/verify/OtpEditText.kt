/*
 * Draws a four-slot one-time-code field on top of an EditText: the stock background is removed and
 * onDraw paints one underline per slot, with the matching typed character centred above it. init
 * scales sizes by screen density and prepares the line paint once, and onDraw recomputes the slot
 * width from the current view width on each pass. Clicks move the caret to the end before the
 * caller's listener runs. errorState sets a flag that colours every underline as an error on the
 * next draw.
 */
package ir.bridavio.bazaarpay.screens.login.verify

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ActionMode
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import ir.bridavio.bazaarpay.R

class OtpEditText : AppCompatEditText {

    private val mMaxLength = 4
    private var mLineSpacing = 8f
    private var mLineStroke = 2f
    private var mNumChars = 4f
    private var mSpace = 8f

    private var mClickListener: View.OnClickListener? = null
    private var mLinesPaint: Paint? = null
    private var mHasError = false

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val multi = context.getResources().getDisplayMetrics().density
        // Scaled in place, so init must run only once per instance; a 2f stroke becomes 6 px at
        // density 3.
        mLineStroke = multi * mLineStroke
        mLinesPaint = Paint(paint)
        mLinesPaint!!.setStrokeWidth(mLineStroke)
        mLinesPaint!!.setColor(getResources().getColor(R.color.bazaarpay_app_brand_primary))
        setBackgroundResource(0)
        mSpace = multi * mSpace
        mLineSpacing = multi * mLineSpacing
        mNumChars = mMaxLength.toFloat()
        // Always keep the cursor at the end before forwarding the click
        super.setOnClickListener { view ->
            setSelection(text!!.length)
            if (mClickListener != null) {
                mClickListener!!.onClick(view)
            }
        }
    }

    /**
     * Only stores the listener; registering it would replace the internal one from init that moves
     * the caret first.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        mClickListener = l
    }

    override fun setCustomSelectionActionModeCallback(actionModeCallback: ActionMode.Callback?) {
        throw RuntimeException("setCustomSelectionActionModeCallback() not supported.")
    }

    override fun onDraw(canvas: Canvas) {
        val availableWidth =
            (width - paddingRight - paddingLeft).toFloat()
        val charSize: Float
        // With 4 slots, 300 px available and a 16 px gap: (300 − 48) / 4 = 63 px per slot. A
        // negative gap instead makes each gap as wide as a slot, giving 300 / 7 ≈ 42.9 px.
        charSize = if (mSpace < 0) {
            availableWidth / (mNumChars * 2 - 1)
        } else {
            (availableWidth - mSpace * (mNumChars - 1)) / mNumChars
        }
        var startX = paddingLeft
        val bottom = (height - paddingBottom).toFloat()
        val text = text!!
        val textLength = text.length
        val textWidths = FloatArray(textLength)
        getPaint().getTextWidths(getText(), 0, textLength, textWidths)
        getPaint().color = textColors.defaultColor
        for (i in 0 until mNumChars.toInt()) {
            // Only the slot at index text length, the next one to fill, gets the brand colour, so
            // a full field shows all grey unless it is in error.
            if (mHasError) {
                mLinesPaint!!.color = getResources().getColor(R.color.bazaarpay_error_primary)
            } else if (i == textLength) {
                mLinesPaint!!.color =
                    getResources().getColor(R.color.bazaarpay_app_brand_primary)
            } else {
                mLinesPaint!!.color = getResources().getColor(R.color.bazaarpay_grey_60)
            }
            canvas.drawLine(
                startX.toFloat(),
                bottom,
                startX + charSize,
                bottom,
                mLinesPaint!!
            )
            if (text.length > i) {
                val middle = startX + charSize / 2
                canvas.drawText(
                    text,
                    i,
                    i + 1,
                    middle - textWidths[i] / 2,
                    bottom - mLineSpacing,
                    getPaint()
                )
            }
            // startX is an Int and truncates at each step; 63 px slots with 16 px gaps from
            // padding 0 start at 0, 79, 158 and 237.
            startX = if (mSpace < 0) {
                (startX + charSize * 2).toInt()
            } else {
                (startX + charSize + mSpace).toInt()
            }
        }
    }

    fun errorState(hasError: Boolean) {
        mHasError = hasError
        if (hasError) {
            mLinesPaint?.color = getResources().getColor(R.color.bazaarpay_error_primary);
        } else {
            mLinesPaint?.color = getResources().getColor(R.color.bazaarpay_app_brand_primary);
        }
        invalidate()
    }

}
