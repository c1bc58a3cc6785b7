/*
 * Aggregates measurements of one metric per set of dimension values for later reporting. fill
 * looks up the Metric for the module and monitor point and creates the bucket map, so it has to
 * run before record. record finds or creates the Bucket for the dimensions, validates the values
 * against the Metric and counts them as a success or a failure. Without commit detail a bucket
 * keeps one merged value set; with it, every record is kept. toJson serializes every bucket, and
 * clean releases the pooled dimension keys and drops the Metric until the next fill.
 */
package com.alibaba.mtl.appmonitor.stat;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.mtl.appmonitor.model.Metric;
import com.alibaba.mtl.appmonitor.model.MetricRepo;
import com.alibaba.mtl.appmonitor.pool.JSONArrayPool;
import com.alibaba.mtl.appmonitor.pool.JSONObjectPool;
import com.alibaba.mtl.appmonitor.pool.ObjectPool;
import com.alibaba.mtl.log.device.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetricStatistic extends BaseStat {
    /**
     * Keys are pooled DimensionValueSet objects owned by this statistic and returned to the pool
     * in clean; lookups use the equals and hashCode of DimensionValueSet.
     */
    private Map<DimensionValueSet, Bucket> buckets;
    /**
     * Null until fill finds it, and null again after clean; with no Metric every record counts as
     * a failure and no values are kept.
     */
    private Metric metric;

    /** Success and failure counters and the recorded values of one dimension set. */
    public class Bucket {
        /**
         * count holds records that passed Metric.valid, and failures holds the rest.
         */
        private int count = 0;
        private int failures = 0;
        private List<MeasureValueSet> records = new ArrayList();

        public void add(MeasureValueSet measureValues) {
            if (measureValues != null) {
                if (MetricStatistic.this.metric == null || !MetricStatistic.this.metric.isCommitDetail()) {
                    // without commit detail all values are merged into a single record
                    if (this.records.isEmpty()) {
                        this.records.add(copyMeasures(measureValues));
                    } else {
                        this.records.get(0).merge(measureValues);
                    }
                } else {
                    this.records.add(copyMeasures(measureValues));
                }
            }
        }

        /**
         * Copies only the measures declared in the Metric's measure set into a new pooled set,
         * keeping each value and offset; values under undeclared names are dropped, and with no
         * Metric or measure set the copy is empty.
         */
        private MeasureValueSet copyMeasures(MeasureValueSet values) {
            MeasureValueSet mvs = ObjectPool.instance().acquire(MeasureValueSet.class);
            if (!(MetricStatistic.this.metric == null || MetricStatistic.this.metric.getMeasureSet() == null)) {
                List<Measure> measures = MetricStatistic.this.metric.getMeasureSet().getMeasures();
                if (measures != null) {
                    int size = measures.size();
                    for (int i = 0; i < size; i++) {
                        Measure measure = measures.get(i);
                        if (measure != null && values.getValue(measure.getName()) != null) {
                            MeasureValue mv = ObjectPool.instance().acquire(MeasureValue.class);
                            MeasureValue value = values.getValue(measure.getName());
                            if (value.getOffset() != null) {
                                mv.setOffset(value.getOffset());
                            }
                            mv.setValue(value.getValue());
                            mvs.setValue(measure.getName(), mv);
                        }
                    }
                }
            }
            return mvs;
        }

        /**
         * Returns null when nothing was stored; otherwise returns one map per stored set, from
         * measure name to a map holding the value and, when present, the offset. Sets with no
         * values are left out.
         */
        public List<Map<String, Map<String, Double>>> buildReport() {
            if (this.records == null || this.records.isEmpty()) {
                return null;
            }
            List<Map<String, Map<String, Double>>> rtn = new ArrayList();
            int size = this.records.size();
            for (int index = 0; index < size; index++) {
                MeasureValueSet item = this.records.get(index);
                if (item != null) {
                    Map<String, MeasureValue> values = item.getMap();
                    if (values != null && !values.isEmpty()) {
                        Map<String, Map<String, Double>> value = new HashMap();
                        for (Map.Entry<String, MeasureValue> entity : values.entrySet()) {
                            Map<String, Double> v = new HashMap();
                            String key = entity.getKey();
                            MeasureValue measureValue = entity.getValue();
                            v.put(ActionBar$1.split("", 147), measureValue.getValue());
                            if (measureValue.getOffset() != null) {
                                v.put(ActionBar$1.split("", 171), measureValue.getOffset());
                            }
                            value.put(key, v);
                        }
                        rtn.add(value);
                    }
                }
            }
            return rtn;
        }

        public void incrementCount() {
            this.count++;
        }

        public void incrementFailures() {
            this.failures++;
        }
    }

    public synchronized void record(DimensionValueSet dimensionValues, MeasureValueSet measureValues) {
        // A null argument is replaced by a pooled DimensionValueSet, so null never becomes a map
        // key.
        if (dimensionValues == null) {
            DimensionValueSet dims = ObjectPool.instance().acquire(DimensionValueSet.class);
            dims.addValues(dimensionValues);
            dimensionValues = dims;
        }
        Bucket bucket;
        if (this.buckets.containsKey(dimensionValues)) {
            bucket = this.buckets.get(dimensionValues);
        } else {
            // The key is a separate pooled set filled from the caller's values, not the caller's
            // own object.
            DimensionValueSet dims = ObjectPool.instance().acquire(DimensionValueSet.class);
            dims.addValues(dimensionValues);
            bucket = new Bucket();
            this.buckets.put(dims, bucket);
        }
        boolean success = false;
        if (this.metric != null) {
            success = this.metric.valid(dimensionValues, measureValues);
        }
        // Valid records are counted and their values added; invalid ones are only counted, and
        // their values are kept only when the Metric commits detail. For example, with commit
        // detail off, three valid records and one invalid record give count 3, failures 1 and a
        // single merged value set.
        if (success) {
            bucket.incrementCount();
            bucket.add(measureValues);
        } else {
            bucket.incrementFailures();
            if (this.metric != null && this.metric.isCommitDetail()) {
                bucket.add(measureValues);
            }
        }
        Logger.d(ActionBarDrawerToggle$2.startsWith(110, ""), ActionBarDrawerToggle$2.startsWith(361, ""), Integer.valueOf(bucket.count), ActionBarDrawerToggle$2.startsWith(4, ""), Integer.valueOf(bucket.failures));
    }

    @Override
    public synchronized JSONObject toJson() {
        // Synchronized with record and clean, so buckets cannot change while they are iterated; an
        // exception part way through leaves rtn with only the keys put so far.
        JSONObject rtn = super.toJson();
        try {
            if (this.metric != null) {
                rtn.put(ActionBar$1.split("", -77), String.valueOf(this.metric.isCommitDetail()));
            }
            JSONArray array = ObjectPool.instance().acquire(JSONArrayPool.class);
            if (this.buckets != null) {
                JSONObject buckentJson;
                JSONObject report;
                for (Map.Entry<DimensionValueSet, Bucket> entity : this.buckets.entrySet()) {
                    buckentJson = ObjectPool.instance().acquire(JSONObjectPool.class);
                    DimensionValueSet dims = entity.getKey();
                    Bucket bucket = entity.getValue();
                    Integer count = Integer.valueOf(bucket.count);
                    Integer failures = Integer.valueOf(bucket.failures);
                    buckentJson.put(ActionBar$1.split("", 5), count);
                    buckentJson.put(ActionBar$1.split("", 3465), failures);
                    String str2 = ActionBar$1.split("", 107);
                    Object dimsValue;
                    // A null key yields an empty string rather than a JSON object.
                    if (dims != null) {
                        dimsValue = new JSONObject(dims.getMap());
                    } else {
                        dimsValue = "";
                    }
                    buckentJson.put(str2, dimsValue);
                    List<Map<String, Map<String, Double>>> reports = bucket.buildReport();
                    JSONArray metricValues = new JSONArray();
                    // A bucket without stored values still appears, with an empty values array.
                    if (reports != null) {
                        for (int reportsIndex = 0; reportsIndex < reports.size(); reportsIndex++) {
                            report = new JSONObject();
                            Map<String, Map<String, Double>> item = reports.get(reportsIndex);
                            if (item != null) {
                                Set<String> keys = item.keySet();
                                if (keys != null) {
                                    for (String key : keys) {
                                        if (item.get(key) != null) {
                                            report.put(key, new JSONObject(item.get(key)));
                                        } else {
                                            report.put(key, "");
                                        }
                                    }
                                }
                            }
                            metricValues.put(report);
                        }
                    }
                    buckentJson.put(ActionBar$1.split("", -98), metricValues);
                    array.put(buckentJson);
                }
            }
            rtn.put(ActionBar$1.split("", 126), array);
        } catch (Exception e) {
        }
        return rtn;
    }

    @Override
    public synchronized void clean() {
        super.clean();
        this.metric = null;
        // Keys go back to the pool before the map is cleared, because afterwards they can no
        // longer be reached; the buckets and their value sets are simply dropped with the map.
        for (DimensionValueSet dimensionValueSet : this.buckets.keySet()) {
            ObjectPool.instance().release(dimensionValueSet);
        }
        this.buckets.clear();
    }

    @Override
    public void fill(Object... values) {
        super.fill(values);
        // The map is created once and kept across clean, which only empties it.
        if (this.buckets == null) {
            this.buckets = new HashMap();
        }
        // Looked up again on every fill because clean sets the Metric to null.
        this.metric = MetricRepo.getRepo().getMetric(this.module, this.monitorPoint);
    }
}
