/*
 * Times the measures of one transaction for a registered metric. fill binds the stat to the metric
 * and takes fresh measure and dimension value sets from the pool. startMeasure records a start
 * time per measure name, and endMeasure turns it into an elapsed time, reporting true once the
 * metric's measure set accepts the values. isTimeout lets the owner discard transactions whose
 * measures stayed open too long, and clean hands the owned value objects back to the pool.
 */
package com.alibaba.mtl.appmonitor.stat;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.mtl.appmonitor.model.Metric;
import com.alibaba.mtl.appmonitor.model.MetricRepo;
import com.alibaba.mtl.appmonitor.pool.ObjectPool;
import com.alibaba.mtl.log.device.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionStat extends BaseStat {

    /**
     * Five minutes in milliseconds, used for measures without a max.
     */
    private static final Long DEFAULT_TIMEOUT = 1000 * 60 * 5L;
    private Map<String, MeasureValue> measureValueMap;
    private Long startTime;
    private Metric metric;
    private MeasureValueSet measureValues;
    private DimensionValueSet dimensionValues;


    public boolean isTimeout() {
        long cur = System.currentTimeMillis();
        List<Measure> measures = metric.getMeasureSet().getMeasures();
        if (measures != null) {
            int length = measures.size();
            Measure measure;
            for (int i = 0; i < length; ++i) {
                measure = measures.get(i);
                if (measure != null) {
                    // Example: a measure with max 2000, started at 1000 and still open at 3500, is
                    // 2500 ms old and times the transaction out. Finished measures are skipped
                    // because their value is then an elapsed time, not a start time.
                    double timeout = DEFAULT_TIMEOUT;

                    if (measure.getMax() != null) {
                        timeout = measure.getMax().doubleValue();
                    }

                    MeasureValue measureValue = measureValueMap.get(measure.getName());
                    if (measureValue != null && !measureValue.isFinish() && (cur
                            - measureValue.getValue()) > timeout) {
                        return true;
                    }
                }
            }
        }


        return false;
    }

    public void startMeasure(String name) {
        long cur = System.currentTimeMillis();
        // The first measure of a transaction fixes startTime. Example: starting a at 1000 and b at
        // 1300 polls values (1000, 0) and (1300, 300).
        if (measureValueMap.isEmpty()) {
            startTime = cur;
        }

        MeasureValue measureValue = ObjectPool.getInstance().poll(MeasureValue.class, (double) cur, (double) (cur - startTime));
        measureValueMap.put(name, measureValue);

    }

    public boolean endMeasure(String name) {
        MeasureValue measureValue = measureValueMap.get(name);
        if (measureValue != null) {
            long now = System.currentTimeMillis();
            Logger.log(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(3, ""), module,
                    ActionBarDrawerToggle$2.startsWith(-9, ""), monitorPoint, ActionBarDrawerToggle$2.startsWith(5, ""), name,
                    ActionBarDrawerToggle$2.startsWith(24, ""), now - measureValue.getValue());
            // Until now the value held the start time; a measure started at 1000 and ended at 1450
            // becomes 450 and is marked finished. An unknown name returns false.
            measureValue.setValue(now - measureValue.getValue());
            measureValue.setFinish(true);
            measureValues.setValue(name, measureValue);
            if (metric.getMeasureSet().valid(measureValues)) {
                return true;
            }
        }
        return false;

    }

    /**
     * The first set is adopted, not copied, and goes back to the pool in clean. Later sets, or any
     * set after fill created one, are merged via addValues.
     */
    public void addDimensionValues(DimensionValueSet dimensionValues) {
        if (this.dimensionValues == null) {
            this.dimensionValues = dimensionValues;
        } else {
            this.dimensionValues.addValues(dimensionValues);
        }
    }

    public MeasureValueSet getMeasureValues() {
        return measureValues;
    }

    public DimensionValueSet getDimensionValues() {
        return dimensionValues;
    }

    @Override
    public void clean() {
        super.clean();
        metric = null;
        startTime = null;
        // The map itself is kept, so a pooled instance reuses it.
        for (MeasureValue measureValue : measureValueMap.values()) {
            ObjectPool.getInstance().offer(measureValue);
        }
        measureValueMap.clear();

        if (measureValues != null) {
            ObjectPool.getInstance().offer(measureValues);
            measureValues = null;
        }

        if (dimensionValues != null) {
            ObjectPool.getInstance().offer(dimensionValues);
            dimensionValues = null;
        }
    }

    @Override
    public void fill(Object... args) {
        super.fill(args);

        if (measureValueMap == null) {
            measureValueMap = new HashMap<>();
        }

        // module and monitorPoint come from super.fill, so the lookup must follow it. The metric
        // must be registered, since it is dereferenced here and in isTimeout and endMeasure.
        metric = MetricRepo.getRepo().getMetric(module, monitorPoint);
        if (metric.getDimensionSet() != null) {
            dimensionValues = ObjectPool.getInstance().poll(DimensionValueSet.class);
            metric.getDimensionSet().setConstantValue(dimensionValues);
        }

        measureValues = ObjectPool.getInstance().poll(MeasureValueSet.class);
    }


}
