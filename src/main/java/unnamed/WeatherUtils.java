package unnamed;

import bbc.mobile.weather.R;

import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public abstract class WeatherUtils {
    public static final void showCopyrightFooter(int $changed, Composer $composer) {
        $composer.startRestartGroup(1666546178);
        if ($composer.shouldExecute($changed & 1, $changed != 0)) {
            // Calendar field 1 is Calendar.YEAR, so the footer shows the current year each time it
            // composes.
            int year = Calendar.getInstance().get(1);
            ColumnMeasurePolicy measurePolicy = ColumnLayout.columnMeasurePolicy(Arrangement.vertical, Alignment.horizontal, $composer, 0);
            int hashCode = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap currentCompositionLocalMap = $composer.currentLocalMap();
            Modifier modifier = Modifier.EMPTY;
            ValueSource s = ModifierMaterializer.materialize($composer, modifier);
            UiNode.companion.getClass();
            // Emits a column node, created when inserting and reused otherwise. Its measure
            // policy, locals, hash and modifier are then updated in that order.
            $composer.startNode();
            if ($composer.inserting) {
                $composer.createNode(ValueSink.nodeFactory);
            } else {
                $composer.useNode();
            }
            CursorUtil.update($composer, measurePolicy, NodeSetters.setMeasurePolicy);
            CursorUtil.update($composer, currentCompositionLocalMap, NodeSetters.setLocalMap);
            CursorUtil.update($composer, hashCode, NodeSetters.setCompositeHash);
            CursorUtil.finishSetup($composer);
            CursorUtil.update($composer, s, NodeSetters.setModifier);
            // A spacer 50 high separates the text from the content above.
            Spacers.spacer($composer, SizeModifiers.height(modifier, 50.0f));
            String stringResource = FloatUtils.stringResource(R.string.warnings_met_office_copyright, new Object[]{year}, $composer);
            TextStyle bodySmall = ((Typography) $composer.consume(TypographyLocal.local)).bodySmall;
            ColorScheme colorScheme = ColorSchemes.instance;
            TextComposable.text(stringResource, null, ColorValues.onSurfaceVariant, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, bodySmall, $composer, 0, 0, 131066);
            $composer.endGroup(true);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScope scope = $composer.endRestartGroup();
        if (scope != null) {
            // Stores a restart block capturing $changed so that this footer can be composed again
            // later.
            scope.block = new IndexedRestartLambda($changed, 26);
        }
    }

    /**
     * Keeps two axis histories in step with a pointer event. A press clears both histories, and
     * every event except a release appends its historical positions and then its current position.
     * A release more than 40 ms after lastTime clears the histories again. lastTime always ends as
     * the event's uptime.
     */
    public static final void clearStaleBuffers(PointerTrackerHolder trackerHolder, PointerInputChange event) {
        PositionHistories histories = (PositionHistories) trackerHolder.tracker;
        AxisHistory latestViewPointerHistory = (AxisHistory) histories.c;
        AxisHistory lastViewPointerHistory = (AxisHistory) histories.b;
        boolean pressStarted = NodeInvalidator.changedToDown(event);
        long uptime = event.uptimeMillis;
        if (pressStarted) {
            ArrayFill.fill(null, (Sample[]) lastViewPointerHistory.samples);
            lastViewPointerHistory.size = 0;
            ArrayFill.fill(null, (Sample[]) latestViewPointerHistory.samples);
            latestViewPointerHistory.size = 0;
            histories.lastTime = 0L;
        }
        if (!NodeInvalidator.changedToUp(event)) {
            List historical = event.getHistorical();
            int last = historical.size();
            for (int index = 0; index < last; index++) {
                HistoricalChange historicalChange = (HistoricalChange) historical.get(index);
                // Historical samples are added first, so the current position is always the last
                // one added.
                histories.addPosition(historicalChange.uptimeMillis, LongResult.plus(historicalChange.position, 0L));
            }
            histories.addPosition(uptime, LongResult.plus(event.position, 0L));
        }
        // For example, with lastTime at 1000, a release at 1050 clears both histories and a
        // release at 1030 keeps them.
        if (NodeInvalidator.changedToUp(event) && uptime - histories.lastTime > 40L) {
            ArrayFill.fill(null, (Sample[]) lastViewPointerHistory.samples);
            lastViewPointerHistory.size = 0;
            ArrayFill.fill(null, (Sample[]) latestViewPointerHistory.samples);
            latestViewPointerHistory.size = 0;
            histories.lastTime = 0L;
        }
        // lastTime is set on every event, so the next event measures its gap from this one, even
        // after a reset.
        histories.lastTime = uptime;
    }

    /**
     * Maps a window size class value to its lower width bound: 2 gives 840, 1 gives 600, and
     * anything else gives 0.
     */
    public static float getBreakpointWidth(int $this$breakpointWidth) {
        Set sizes = WindowSizeClasses.values;
        if ($this$breakpointWidth == 2) {
            return 840.0f;
        }
        if ($this$breakpointWidth == 1) {
            return 600.0f;
        }
        return 0.0f;
    }

    /**
     * Sums pairwise products over vector's length; other must be at least that long, or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static final float dot(float[] vector, float[] other) {
        int length = vector.length;
        float acc = 0.0f;
        for (int i = 0; i < length; i++) {
            acc += vector[i] * other[i];
        }
        return acc;
    }

    /**
     * Fits a polynomial of degree min(2, count - 1) to the first count points by QR decomposition
     * and writes its coefficients, constant first, into output. For example, the points (0,1) and
     * (1,3) give degree 1 and output 1, 2, that is y = 1 + 2x. One point gives output[0] = ys[0].
     */
    public static final void solveLeastSquares(float[] xs, float[] ys, int count, float[] output) {
        if (count == 0) {
            Preconditions.fail("At least one point must be provided");
        }
        int degree = Math.min(2, count - 1);
        int n = degree + 1;
        float[][] vandermonde = new float[n][];
        for (int row = 0; row < n; row = row + 1) {
            vandermonde[row] = new float[count];
        }
        // Row p holds xs[j] raised to the power p, built by multiplying the row before it by
        // xs[j]; row 0 is all ones.
        for (int j = 0; j < count; j = j + 1) {
            vandermonde[0][j] = 1.0f;
            int power = 1;
            while (power < n) {
                vandermonde[power][j] = vandermonde[power - 1][j] * xs[j];
                power = power + 1;
            }
        }
        float[][] q = new float[n][];
        for (int row = 0; row < n; row = row + 1) {
            q[row] = new float[count];
        }
        float[][] r = new float[n][];
        for (int row = 0; row < n; row = row + 1) {
            r[row] = new float[n];
        }
        // Gram-Schmidt orthonormalisation of the Vandermonde rows into q, with coefficients in r.
        for (int i = 0; i < n; i = i + 1) {
            float[] column = q[i];
            float[] currentColumn = vandermonde[i];
            currentColumn.getClass();
            column.getClass();
            System.arraycopy(currentColumn, 0, column, 0, count);
            // Each projection coefficient comes from the column as already reduced, not from the
            // original row.
            for (int projection = 0; projection < i; projection = projection + 1) {
                float[] previousColumn = q[projection];
                float coefficient = dot(column, previousColumn);
                for (int e = 0; e < count; e = e + 1) {
                    column[e] = column[e] - (previousColumn[e] * coefficient);
                }
            }
            float magnitude = (float) Math.sqrt(dot(column, column));
            // A row that depends on earlier rows, e.g. when all xs are equal, has no solution.
            if (magnitude < 1.0E-6f) {
                Preconditions.fail("Vectors are linearly dependent or zero so no solution");
            }
            float invertedMagnitude = 1.0f / magnitude;
            for (int j2 = 0; j2 < count; j2 = j2 + 1) {
                column[j2] = column[j2] * invertedMagnitude;
            }
            float[] rColumn = r[i];
            for (int j3 = 0; j3 < n; j3 = j3 + 1) {
                // Row i of r holds the projections of q[i] onto each Vandermonde row, with zeros
                // left of the diagonal, which makes r upper triangular.
                rColumn[j3] = j3 < i ? 0.0f : dot(column, vandermonde[j3]);
            }
        }
        // Back substitution on the upper triangular r.
        for (int k = degree; -1 < k; k = k + -1) {
            // Works from the highest coefficient down: the known higher terms are subtracted
            // before dividing by the diagonal entry.
            float sum = dot(q[k], ys);
            float[] rk = r[k];
            int first = k + 1;
            if (first <= degree) {
                int current = degree;
                while (true) {
                    sum -= rk[current] * output[current];
                    if (current == first) {
                        break;
                    }
                    current--;
                }
            }
            output[k] = sum / rk[k];
        }
    }

    /**
     * Returns true only when the collection's own ordering equals the given comparator. A
     * SortedSet with no comparator counts as natural ordering, a SortedView is compared on its
     * comparator field, and any other collection gives false.
     */
    public static boolean comparatorMatches(Comparator $this$comparator, Collection collections) {
        $this$comparator.getClass();
        collections.getClass();
        if (collections instanceof SortedSet) {
            Comparator comparator = ((SortedSet) collections).comparator();
            if (comparator == null) {
                comparator = NaturalOrdering.INSTANCE;
            }
            return $this$comparator.equals(comparator);
        } else if (collections instanceof SortedView) {
            return $this$comparator.equals(((SortedView) collections).comparator);
        } else {
            return false;
        }
    }
}
