/*
 * Lays out a run of consecutive FlowLayout widgets, starting at startIndex, as a horizontal row
 * when orientation is 0 and as a vertical column otherwise. Callers feed widgets through add,
 * which sums main-axis sizes plus gaps and tracks the widget with the largest cross-axis size;
 * getWidth and getHeight drop the trailing gap from that sum. measureMatchConstraints then splits
 * space among match-constraint widgets and recomputes the totals. createConstraints clears each
 * member's anchors and reconnects them into a chain, using the biggest widget's edges as the
 * cross-axis reference and linking to neighbouring chains through the given anchors.
 */
package unnamed;

public final class ConstraintChain {

    public final FlowLayout layout;

    /**
     * Widget with the largest cross-axis size seen so far, null until the first add;
     * createConstraints aligns the other members to its edges.
     */
    public Widget biggest;

    public int biggestDimension;

    /**
     * In a row, the sum of widths plus gaps; in a column, the width of biggest.
     */
    public int width;

    /**
     * In a column, the sum of heights plus gaps; in a row, the height of biggest.
     */
    public int height;

    /**
     * Index in layout.widgets of this chain's first widget; it starts at 0 and is only read here.
     */
    public int startIndex;

    public int count;

    /**
     * Number of widgets whose main-axis behaviour value is 3; add counts them at zero size so that
     * measureMatchConstraints can divide space among them.
     */
    public int matchConstraintsCount;

    public int orientation;

    public Anchor left;

    public Anchor top;

    public Anchor right;

    public Anchor bottom;

    public int paddingLeft;

    public int paddingTop;

    public int paddingRight;

    public int paddingBottom;

    /**
     * Limit passed to the layout's getWidgetWidth and getWidgetHeight when sizing members.
     */
    public int maxSize;

    public ConstraintChain(
        FlowLayout layout,
        int orientation,
        Anchor leftAnchor,
        Anchor topAnchor,
        Anchor rightAnchor,
        Anchor bottomAnchor,
        int maxSize
    ) {
        this.layout = layout;
        this.biggest = null;
        this.biggestDimension = 0;
        this.width = 0;
        this.height = 0;
        this.startIndex = 0;
        this.count = 0;
        this.matchConstraintsCount = 0;
        this.orientation = orientation;
        this.left = leftAnchor;
        this.top = topAnchor;
        this.right = rightAnchor;
        this.bottom = bottomAnchor;
        // Padding starts from the layout's own values; setup can replace it.
        this.paddingLeft = layout.paddingLeft;
        this.paddingTop = layout.paddingTop;
        this.paddingRight = layout.paddingRight;
        this.paddingBottom = layout.paddingBottom;
        this.maxSize = maxSize;
    }

    /**
     * Adds one widget, sized by the layout under maxSize. Example for a row with horizontalGap 8:
     * widths 40 and 60 give width 48 + 68 = 116, getWidth returns 108, and the taller of the two
     * sets height.
     */
    public final void add(Widget widget) {
        int orientation = this.orientation;
        int maxSize = this.maxSize;
        FlowLayout layout = this.layout;
        if (orientation == 0) {
            int size = layout.getWidgetWidth(widget, maxSize);
            int[] pType = widget.dimensionBehaviors;
            if (pType[0] == 3) {
                this.matchConstraintsCount++;
                size = 0;
            }
            // Gone widgets (visibility 8) take no gap
            int margin = widget.visibility == 8 ? 0 : layout.horizontalGap;
            this.width += size + margin;
            int sz = layout.getWidgetHeight(widget, this.maxSize);
            Widget currentBiggest = this.biggest;
            // The strict comparison keeps the earlier widget on ties, and height follows the
            // biggest widget rather than being summed.
            if (currentBiggest == null || this.biggestDimension < sz) {
                this.biggest = widget;
                this.biggestDimension = sz;
                this.height = sz;
            }
        } else {
            int size = layout.getWidgetWidth(widget, maxSize);
            int sz = layout.getWidgetHeight(widget, this.maxSize);
            int[] pType = widget.dimensionBehaviors;
            if (pType[1] == 3) {
                this.matchConstraintsCount++;
                sz = 0;
            }
            int margin = widget.visibility == 8 ? 0 : layout.verticalGap;
            this.height += sz + margin;
            Widget currentBiggest = this.biggest;
            if (currentBiggest == null || this.biggestDimension < size) {
                this.biggest = widget;
                this.biggestDimension = size;
                this.width = size;
            }
        }
        // count grows for every widget, gone or not, and the other methods walk exactly this many
        // slots from startIndex.
        this.count++;
    }

    /**
     * Rebuilds all anchor links for the chain. A positive chainSize adds the gap before this chain
     * and links the widget owning the incoming anchor back to it. setupSelf also ties the chain to
     * the far bottom or right anchor, and together with chainSize 0 it sets singleChain, which
     * changes where stretched widgets attach. reverse walks a row from the end.
     */
    public final void createConstraints(int chainSize, boolean reverse, boolean setupSelf) {
        int count = this.count;
        FlowLayout layout = this.layout;
        // Clear the previous anchors of every widget in this chain
        for (int i = 0; i < count; i++) {
            int index = startIndex + i;
            // Stops early if count reaches past the layout's widgetCount.
            if (index >= layout.widgetCount) {
                break;
            }
            Widget widget = layout.widgets[index];
            if (widget != null) {
                widget.resetAnchors();
            }
        }
        // Anchors are cleared even when nothing will be reconnected.
        if (count == 0 || this.biggest == null) {
            return;
        }
        boolean singleChain = setupSelf && chainSize == 0;
        // These are positions in walk order (i, not the array index) of the first and last widget
        // with visibility 0; both stay -1 when none is visible.
        int firstVisible = -1;
        int lastVisible = -1;
        for (int i = 0; i < count; i++) {
            int position = reverse ? count - 1 - i : i;
            int index = startIndex + position;
            if (index >= layout.widgetCount) {
                break;
            }
            Widget widget = layout.widgets[index];
            if (widget != null && widget.visibility == 0) {
                if (firstVisible == -1) {
                    firstVisible = i;
                }
                lastVisible = i;
            }
        }
        Widget biggest = this.biggest;
        // In a row, biggest's top and bottom serve as the row's top and bottom edges.
        if (this.orientation == 0) {
            biggest.verticalChainStyle = layout.verticalStyle;
            Anchor chainBottom = biggest.bottom;
            Anchor chainTop = biggest.top;
            // Example: paddingTop 4 and verticalGap 10 give a margin of 14 for any chain with a
            // positive chainSize.
            int topMargin = chainSize > 0 ? this.paddingTop + layout.verticalGap : this.paddingTop;
            chainTop.connect(top, topMargin);
            if (setupSelf) {
                chainBottom.connect(bottom, this.paddingBottom);
            }
            if (chainSize > 0) {
                // Connects the widget that owns this chain's top anchor back down to this row, so
                // the link runs both ways.
                top.owner.bottom.connect(chainTop, 0);
            }
            // With baseline alignment, use the first widget that has a baseline
            Widget baselineTarget = biggest;
            // The search runs only when biggest lacks a baseline; the first member in walk order
            // that has one becomes the target.
            if (layout.verticalAlign == 3 && !biggest.hasBaseline) {
                for (int i = 0; i < count; i++) {
                    int position = reverse ? count - 1 - i : i;
                    int index = startIndex + position;
                    if (index >= layout.widgetCount) {
                        break;
                    }
                    Widget candidate = layout.widgets[index];
                    if (candidate.hasBaseline) {
                        baselineTarget = candidate;
                        break;
                    }
                }
            }
            Widget previous = null;
            for (int i = 0; i < count; i++) {
                int position = reverse ? count - 1 - i : i;
                int index = startIndex + position;
                if (index >= layout.widgetCount) {
                    // Returns instead of breaking, since nothing follows the loop.
                    return;
                }
                Widget widget = layout.widgets[index];
                if (widget != null) {
                    Anchor widgetTop = widget.top;
                    Anchor widgetBottom = widget.bottom;
                    Anchor widgetLeft = widget.left;
                    // i == 0 is first in walk order and meets the left edge, while position == 0
                    // is first in array order and carries the chain style, so with reverse these
                    // can be different widgets.
                    if (i == 0) {
                        widget.connect(widgetLeft, left, this.paddingLeft);
                    }
                    if (position == 0) {
                        int style = layout.horizontalStyle;
                        float bias = layout.horizontalBias;
                        if (reverse) {
                            // Reverse mirrors the bias: 0.3 becomes 0.7.
                            bias = 1.0f - bias;
                        }
                        // The first chain's style takes precedence over the last chain's when both
                        // apply; a stored value of -1 falls through to the next option.
                        if (startIndex == 0 && layout.firstHorizontalStyle != -1) {
                            style = layout.firstHorizontalStyle;
                            bias = layout.firstHorizontalBias;
                            if (reverse) {
                                bias = 1.0f - bias;
                            }
                        } else if (setupSelf && layout.lastHorizontalStyle != -1) {
                            style = layout.lastHorizontalStyle;
                            bias = layout.lastHorizontalBias;
                            if (reverse) {
                                bias = 1.0f - bias;
                            }
                        }
                        widget.horizontalChainStyle = style;
                        widget.horizontalBiasPercent = bias;
                    }
                    if (i == count - 1) {
                        widget.connect(widget.right, right, this.paddingRight);
                    }
                    // Neighbours are linked both ways: this left edge to the previous right edge
                    // with horizontalGap, and the previous right edge back to it with 0.
                    if (previous != null) {
                        Anchor previousRight = previous.right;
                        widgetLeft.connect(previousRight, layout.horizontalGap);
                        // The first visible widget's left anchor gets paddingLeft as its gone
                        // margin. At lastVisible + 1, previous is the last visible widget, and its
                        // right anchor gets paddingRight. Each is set only if that connection
                        // took.
                        if (i == firstVisible) {
                            int padding = this.paddingLeft;
                            if (widgetLeft.isConnected()) {
                                widgetLeft.goneMargin = padding;
                            }
                        }
                        previousRight.connect(widgetLeft, 0);
                        if (i == lastVisible + 1) {
                            int padding = this.paddingRight;
                            if (previousRight.isConnected()) {
                                previousRight.goneMargin = padding;
                            }
                        }
                    }
                    // Cross-axis placement of the other members: verticalAlign 0 aligns tops with
                    // biggest and 1 aligns bottoms. 3 links baselines when both widgets have one.
                    // Anything else stretches between biggest's edges, or between the chain's own
                    // top and bottom with padding when singleChain is set.
                    if (widget != biggest) {
                        int align = layout.verticalAlign;
                        if (align == 3 && baselineTarget.hasBaseline && widget != baselineTarget && widget.hasBaseline) {
                            widget.baseline.connect(baselineTarget.baseline, 0);
                        } else if (align == 0) {
                            widgetTop.connect(chainTop, 0);
                        } else if (align == 1) {
                            widgetBottom.connect(chainBottom, 0);
                        } else if (singleChain) {
                            widgetTop.connect(top, this.paddingTop);
                            widgetBottom.connect(bottom, this.paddingBottom);
                        } else {
                            widgetTop.connect(chainTop, 0);
                            widgetBottom.connect(chainBottom, 0);
                        }
                    }
                    previous = widget;
                }
            }
            return;
        }
        // In a column, biggest's left and right serve as the column edges; reverse anchors it from
        // the right edge with the same leading margin.
        biggest.horizontalChainStyle = layout.horizontalStyle;
        Anchor chainLeft = biggest.left;
        Anchor chainRight = biggest.right;
        int leftMargin = this.paddingLeft;
        if (chainSize > 0) {
            leftMargin += layout.horizontalGap;
        }
        if (reverse) {
            chainRight.connect(right, leftMargin);
            if (setupSelf) {
                chainLeft.connect(left, this.paddingRight);
            }
            if (chainSize > 0) {
                right.owner.left.connect(chainRight, 0);
            }
        } else {
            chainLeft.connect(left, leftMargin);
            if (setupSelf) {
                chainRight.connect(right, this.paddingRight);
            }
            if (chainSize > 0) {
                left.owner.right.connect(chainLeft, 0);
            }
        }
        Widget previous = null;
        // Columns always walk top to bottom; here reverse only changes how members align
        // horizontally.
        for (int i = 0; i < count; i++) {
            int index = startIndex + i;
            if (index >= layout.widgetCount) {
                return;
            }
            Widget widget = layout.widgets[index];
            if (widget != null) {
                Anchor widgetLeft = widget.left;
                Anchor widgetTop = widget.top;
                Anchor widgetRight = widget.right;
                // Unlike in rows, reverse does not mirror the bias here.
                if (i == 0) {
                    widget.connect(widgetTop, top, this.paddingTop);
                    int style = layout.verticalStyle;
                    float bias = layout.verticalBias;
                    if (startIndex == 0 && layout.firstVerticalStyle != -1) {
                        bias = layout.firstVerticalBias;
                        style = layout.firstVerticalStyle;
                    } else if (setupSelf && layout.lastVerticalStyle != -1) {
                        bias = layout.lastVerticalBias;
                        style = layout.lastVerticalStyle;
                    }
                    widget.verticalChainStyle = style;
                    widget.verticalBiasPercent = bias;
                }
                if (i == count - 1) {
                    widget.connect(widget.bottom, bottom, this.paddingBottom);
                }
                if (previous != null) {
                    Anchor previousBottom = previous.bottom;
                    widgetTop.connect(previousBottom, layout.verticalGap);
                    if (i == firstVisible) {
                        int padding = this.paddingTop;
                        if (widgetTop.isConnected()) {
                            widgetTop.goneMargin = padding;
                        }
                    }
                    previousBottom.connect(widgetTop, 0);
                    if (i == lastVisible + 1) {
                        int padding = this.paddingBottom;
                        if (previousBottom.isConnected()) {
                            previousBottom.goneMargin = padding;
                        }
                    }
                }
                // Horizontal alignment without reverse: 0 aligns left edges with biggest, 1 aligns
                // right edges, and 2 stretches, to the chain's own anchors with padding when
                // singleChain is set. Reverse swaps 0 and 1 and makes 2 always stretch between
                // biggest's edges. Other values attach nothing.
                if (widget != biggest) {
                    int align = layout.horizontalAlign;
                    if (reverse) {
                        if (align != 0) {
                            if (align != 1) {
                                if (align == 2) {
                                    widgetLeft.connect(chainLeft, 0);
                                    widgetRight.connect(chainRight, 0);
                                }
                            } else {
                                widgetLeft.connect(chainLeft, 0);
                            }
                        } else {
                            widgetRight.connect(chainRight, 0);
                        }
                    } else if (align != 0) {
                        if (align != 1) {
                            if (align == 2) {
                                if (singleChain) {
                                    widgetLeft.connect(left, this.paddingLeft);
                                    widgetRight.connect(right, this.paddingRight);
                                } else {
                                    widgetLeft.connect(chainLeft, 0);
                                    widgetRight.connect(chainRight, 0);
                                }
                            }
                        } else {
                            widgetRight.connect(chainRight, 0);
                        }
                    } else {
                        widgetLeft.connect(chainLeft, 0);
                    }
                }
                previous = widget;
            }
        }
    }

    /**
     * Drops the one extra gap that add counts after the last member of a column. Example: heights
     * 30 and 50 with verticalGap 6 sum to 92, and 86 is returned.
     */
    public final int getHeight() {
        int orientation = this.orientation;
        int height = this.height;
        return orientation == 1 ? height - layout.verticalGap : height;
    }

    public final int getWidth() {
        int orientation = this.orientation;
        int width = this.width;
        return orientation == 0 ? width - layout.horizontalGap : width;
    }

    /**
     * Gives each match-constraint widget an equal share of availableSpace, then rebuilds width,
     * height and biggest. Integer division applies: 100 across 3 widgets gives 33 each, and 1 is
     * left unused.
     */
    public final void measureMatchConstraints(int availableSpace) {
        int matchCount = this.matchConstraintsCount;
        if (matchCount == 0) {
            return;
        }
        int count = this.count;
        int share = availableSpace / matchCount;
        FlowLayout layout = this.layout;
        for (int i = 0; i < count; i++) {
            int index = startIndex + i;
            if (index >= layout.widgetCount) {
                break;
            }
            Widget widget = layout.widgets[index];
            if (this.orientation == 0) {
                if (widget != null) {
                    int[] behaviors = widget.dimensionBehaviors;
                    if (behaviors[0] == 3 && widget.matchConstraintDefaultWidth == 0) {
                        // Measures with spec 1 and the share on the main axis, keeping the
                        // widget's current cross-axis behaviour and size.
                        layout.measure(1, share, behaviors[1], widget.getHeight(), widget);
                    }
                }
            } else if (widget != null) {
                int[] behaviors = widget.dimensionBehaviors;
                if (behaviors[1] == 3 && widget.matchConstraintDefaultHeight == 0) {
                    layout.measure(behaviors[0], widget.getWidth(), 1, share, widget);
                }
            }
        }
        // Totals restart from zero, while matchConstraintsCount keeps its value.
        this.width = 0;
        this.height = 0;
        this.biggest = null;
        this.biggestDimension = 0;
        int newCount = this.count;
        for (int i = 0; i < newCount; i++) {
            int index = startIndex + i;
            if (index >= layout.widgetCount) {
                return;
            }
            Widget widget = layout.widgets[index];
            if (this.orientation == 0) {
                // Rows now take widget.getWidth(), the size just measured, instead of asking the
                // layout.
                int widgetWidth = widget.getWidth();
                int gap = layout.horizontalGap;
                if (widget.visibility == 8) {
                    gap = 0;
                }
                this.width += widgetWidth + gap;
                int widgetHeight = layout.getWidgetHeight(widget, this.maxSize);
                if (this.biggest == null || this.biggestDimension < widgetHeight) {
                    this.biggest = widget;
                    this.biggestDimension = widgetHeight;
                    this.height = widgetHeight;
                }
            } else {
                int widgetWidth = layout.getWidgetWidth(widget, this.maxSize);
                int widgetHeight = layout.getWidgetHeight(widget, this.maxSize);
                int gap = layout.verticalGap;
                if (widget.visibility == 8) {
                    gap = 0;
                }
                this.height += widgetHeight + gap;
                if (this.biggest == null || this.biggestDimension < widgetWidth) {
                    this.biggest = widget;
                    this.biggestDimension = widgetWidth;
                    this.width = widgetWidth;
                }
            }
        }
    }

    /**
     * Reconfigures orientation, edge anchors, padding and maxSize for reuse; count, startIndex,
     * biggest and the accumulated sizes are left as they were.
     */
    public final void setup(int orientation, Anchor leftAnchor, Anchor topAnchor, Anchor rightAnchor, Anchor bottomAnchor, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int maxSize) {
        this.orientation = orientation;
        this.left = leftAnchor;
        this.top = topAnchor;
        this.right = rightAnchor;
        this.bottom = bottomAnchor;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.maxSize = maxSize;
    }
}
