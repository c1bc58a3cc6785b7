/*
 * Process-wide aggregator for monitoring events. Each counter, timer or metric record builds a
 * dimension set from the public dimensions, the LogSdk session fields and the event id. That set
 * is the key to a shared MetricValueSet, and the record updates the stat inside it for the module
 * and monitor point. Every record also bumps a per-category flush counter; at the MonitorType
 * trigger count, all aggregates for the type's event id are removed and committed on the
 * TaskDispatcher. Timed transactions are kept by id until their measures are valid, then recorded
 * as a metric. With real-time debug on, each record is also committed at once as a single-event
 * stat.
 */
package com.alibaba.mtl.appmonitor.stat;

import androidx.appcompat.app.ActionBar$1;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.mtl.appmonitor.model.Metric;
import com.alibaba.mtl.appmonitor.model.MetricRepo;
import com.alibaba.mtl.appmonitor.model.MetricValueSet;
import com.alibaba.mtl.appmonitor.model.UTDimensionValueSet;
import com.alibaba.mtl.appmonitor.pool.ObjectPool;
import com.alibaba.mtl.appmonitor.f.EventCommitter;
import com.alibaba.mtl.appmonitor.f.StringUtils;
import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.config.LogConfig;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.device.TaskDispatcher;
import com.alibaba.mtl.log.model.LogField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StatisticsManager {
    private static StatisticsManager instance;

    /**
     * Flush counters per category: both counter methods share counterFlushes, recordTimer uses
     * timerFlushes and recordMetric uses valueFlushes. They count calls across all modules, not
     * per aggregate.
     */
    private AtomicInteger counterFlushes = new AtomicInteger(0);
    private AtomicInteger timerFlushes = new AtomicInteger(0);
    private AtomicInteger valueFlushes = new AtomicInteger(0);

    /**
     * Aggregates keyed by dimension set, so records with equal dimension sets share one
     * MetricValueSet. Get-or-create and take-and-remove both run under a lock on this map.
     */
    private Map<UTDimensionValueSet, MetricValueSet> metricValueSets = new ConcurrentHashMap<>();
    /**
     * Open transactions by transaction id. Get-or-create runs under the TransactionStat class
     * lock.
     */
    private Map<String, TransactionStat> transactions = new ConcurrentHashMap<>();


    private StatisticsManager() {
    }

    /**
     * Lazily created; the synchronized static method makes creation happen once across threads.
     */
    public synchronized static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }

        return instance;
    }

    private UTDimensionValueSet createDimensionValueSet(int eventId,
                                                        Map<String, String> publicDimensionValues) {
        // Taken from the pool. The event id stored here is what getEvent and takeEvents read back
        // through getEventId.
        UTDimensionValueSet dimensionValues = ObjectPool.getInstance().poll(UTDimensionValueSet.class);
        if (publicDimensionValues != null) {
            dimensionValues.setMap(publicDimensionValues);
        }

        dimensionValues.setValue(LogField.ACCESS.toString(), LogSdk.getAccess());
        dimensionValues.setValue(LogField.ACCESS_SUBTYPE.toString(), LogSdk.getAccessSubType());
        dimensionValues.setValue(LogField.USERID.toString(), LogSdk.getUserId());
        dimensionValues.setValue(LogField.USERNICK.toString(), LogSdk.getUserNick());
        dimensionValues.setValue(LogField.EVENTID.toString(), String.valueOf(eventId));
        return dimensionValues;
    }


    public void incrementCounter(int eventId,String module, String monitorPoint,String extraId, Map<String, String> publicDimensionValues) {
        UTDimensionValueSet dimensionValues = createDimensionValueSet(eventId,publicDimensionValues);
        // A null result means the module or monitor point was blank or no event id was set. The
        // record is then dropped without touching the flush counter.
        CountStat stat = (CountStat) getEvent(dimensionValues, module, monitorPoint,extraId, CountStat.class);
        if (stat == null) {
            return;
        }
        stat.incrementCount();

        // The debug copy is a fresh pooled stat holding only this one hit, committed at once; the
        // aggregate above still waits for the flush.
        if (LogConfig.isRealTimeDebugOn()) {
            stat = ObjectPool.getInstance().poll(CountStat.class, eventId, module,monitorPoint,extraId);
            stat.incrementCount();
            EventCommitter.commitEvent(dimensionValues, stat);
        }

        flush(MonitorType.getMonitorType(eventId), counterFlushes);
    }


    public void incrementCounterDimension(int eventId,String module, String monitorPoint, String extraId,String dimensionName, String dimensionValue,
                                          Map<String, String> publicDimensionValues) {
        UTDimensionValueSet dimensionValues = createDimensionValueSet(eventId,publicDimensionValues);
        CountStat stat = (CountStat) getEvent(dimensionValues, module, monitorPoint,extraId, CountStat.class);
        if (stat == null) {
            return;
        }
        stat.incrementValueCount();
        // valueCount and the dimension are updated on the shared stat. Both counter methods
        // advance the same counterFlushes.
        stat.addDimension(dimensionName, dimensionValue);


        if (LogConfig.isRealTimeDebugOn()) {
            stat = ObjectPool.getInstance().poll(CountStat.class, eventId, module,monitorPoint,extraId);
            stat.incrementValueCount();
            stat.addDimension(dimensionName, dimensionValue);
            EventCommitter.commitEvent(dimensionValues, stat);
        }

        flush(MonitorType.getMonitorType(eventId), counterFlushes);
    }

    public void recordTimer(int eventId,String module, String monitorPoint,  String extraId, double value, Map<String, String> publicDimensionValues) {
        UTDimensionValueSet dimensionValues = createDimensionValueSet(eventId,publicDimensionValues);
        ValueStat stat = (ValueStat) getEvent(dimensionValues, module, monitorPoint,extraId, ValueStat.class);
        if (stat == null) {
            return;
        }
        // Adds to the sum and count of the shared ValueStat; timers flush through timerFlushes.
        stat.addValue(value);

        if (LogConfig.isRealTimeDebugOn()) {
            stat = ObjectPool.getInstance().poll(ValueStat.class, eventId, module,monitorPoint,extraId);
            stat.addValue(value);
            EventCommitter.commitEvent(dimensionValues, stat);
        }

        flush(MonitorType.getMonitorType(eventId), timerFlushes);
    }


    public void recordMetric(int eventId,String module, String monitorPoint,  MeasureValueSet measureValues, DimensionValueSet dimensionValues, Map<String, String> publicDimensionValues) {
        // Only registered metrics are recorded. Otherwise the call just logs, and nothing counts
        // toward a flush.
        Metric metric = MetricRepo.getRepo().getMetric(module, monitorPoint);
        if (metric != null) {

            // The caller's dimension and measure sets are passed through the metric's
            // setConstantValue before being aggregated, so these sets are changed in place.
            if (metric.getDimensionSet() != null) {
                metric.getDimensionSet().setConstantValue(dimensionValues);
            }

            if (metric.getMeasureSet() != null) {
                metric.getMeasureSet().setConstantValue(measureValues);
            }

            UTDimensionValueSet uTdimensionValues = createDimensionValueSet(eventId,publicDimensionValues);
            // Metrics are aggregated without an extra id.
            MetricStatistic stat = (MetricStatistic) getEvent(uTdimensionValues, module, monitorPoint,null, MetricStatistic.class);
            stat.addValue(dimensionValues, measureValues);

            if (LogConfig.isRealTimeDebugOn()) {
                stat = ObjectPool.getInstance().poll(MetricStatistic.class, eventId, module,monitorPoint);
                stat.addValue(dimensionValues, measureValues);
                EventCommitter.commitEvent(uTdimensionValues, stat);
            }

            flush(MonitorType.getMonitorType(eventId), valueFlushes);
        }else{
            Logger.log(ActionBar$1.split("", 35), ActionBar$1.split("", 1701));
        }
    }

    public void startMeasure(Integer eventId,String module, String monitorPoint, String measure) {
        // The transaction id comes from the registered metric; with no metric the call does
        // nothing.
        String transactionId = getTransactionId(module,monitorPoint);
        if(transactionId!=null) {
            startMeasureById(transactionId,eventId, module, monitorPoint, measure);
        }
    }

    public void startMeasureById(String transactionId,Integer eventId,String module, String monitorPoint, String measure) {
        Metric metric = MetricRepo.getRepo().getMetric(module, monitorPoint);
        // Only a measure declared in the metric's measure set starts timing; other names are
        // ignored.
        if (metric != null&&metric.getMeasureSet()!=null&&metric.getMeasureSet().getMeasure(measure)!=null) {
            TransactionStat transactionStat = null;
            // The lock makes lookup and insert one step, so two threads starting measures for the
            // same id share one TransactionStat. The measure itself starts outside the lock.
            synchronized (TransactionStat.class){
                transactionStat = transactions.get(transactionId);
                if(transactionStat == null){
                    transactionStat = ObjectPool.getInstance().poll(TransactionStat.class, eventId, module, monitorPoint);
                    transactions.put(transactionId,transactionStat);
                }
            }
            transactionStat.startMeasure(measure);
        }
    }


    public void endMeasure(String module, String monitorPoint,  String measure) {
        String transactionId = getTransactionId(module, monitorPoint);
        if (transactionId != null) {
            // Passes autoMetric true, so the metric's transaction id is reset after completion,
            // and passes no public dimensions.
            endMeasureById(transactionId, measure, true, null);
        }
    }

    public void endMeasureById(String transactionId, String measure, boolean autoMetric, Map<String,String> publicDimensionValues){
        TransactionStat transactionStat = transactions.get(transactionId);
        if(transactionStat!=null){
            // endMeasure returns true only once the measure set is valid, so partial transactions
            // stay open. The stat is then removed and the metric's id reset, so the next
            // startMeasure opens a new transaction. Its values are recorded, and only after that
            // is the stat offered back to the pool, since recordMetric still reads its measure and
            // dimension sets.
            if(transactionStat.endMeasure(measure)){
                transactions.remove(transactionId);
                if(autoMetric) {
                    resetTransactionId(transactionStat.module, transactionStat.monitorPoint);
                }
                this.recordMetric(transactionStat.eventId,transactionStat.module,transactionStat.monitorPoint,transactionStat.getMeasureValues(),transactionStat.getDimensionValues(),publicDimensionValues);
                ObjectPool.getInstance().offer(transactionStat);
            }
        }
    }

    /**
     * Creates the transaction if needed, like startMeasureById but without checking the metric, so
     * dimensions can be attached before any measure starts.
     */
    public void addDimensions(String transactionId, final Integer eventId, final String module, final String monitorPoint, final DimensionValueSet dimensionValues) {
        TransactionStat transactionStat = null;
        synchronized (TransactionStat.class){
            transactionStat = transactions.get(transactionId);
            if(transactionStat == null){
                transactionStat = ObjectPool.getInstance().poll(TransactionStat.class, eventId, module, monitorPoint);
                transactions.put(transactionId,transactionStat);
            }
        }
        transactionStat.addDimensionValues(dimensionValues);
    }

    private String getTransactionId(String module, String monitorPoint)
    {
        Metric metric = MetricRepo.getRepo().getMetric(module, monitorPoint);
        if(metric!=null){
            return metric.getTransactionId();
        }
        return null;
    }

    private void resetTransactionId(String module, String monitorPoint)
    {
        Metric metric = MetricRepo.getRepo().getMetric(module, monitorPoint);
        if(metric!=null){
            metric.resetTransactionId();
        }
    }

    private BaseStat getEvent(UTDimensionValueSet dimensionValues, String module, String monitorPoint, String extraId, Class<? extends BaseStat> eventClass) {
        // Returns null for a blank module or monitor point, or when the dimension set carries no
        // event id.
        if (!StringUtils.isNotBlank(module) || !StringUtils.isNotBlank(monitorPoint)) {
            return null;
        }

        Integer eventId = dimensionValues.getEventId();
        if(eventId==null){
            return null;
        }
        MetricValueSet metricValueSet= null;
        // ConcurrentHashMap alone does not make get-then-put atomic. The lock keeps two threads
        // from creating separate MetricValueSets for one key and is shared with takeEvents.
        synchronized (metricValueSets) {
            metricValueSet = metricValueSets.get(dimensionValues);
            if (metricValueSet == null) {
                metricValueSet = ObjectPool.getInstance().poll(MetricValueSet.class);
                metricValueSets.put(dimensionValues, metricValueSet);
            }
        }



        return metricValueSet.getEvent(eventId, module, monitorPoint,extraId, eventClass);
    }

    // Commits the pending events of this type once the counter reaches the type's threshold.
    private void flush(MonitorType monitorType, AtomicInteger counter) {
        // Example with a trigger count of 10: calls one to nine only log. The tenth call sees 10,
        // resets the counter to 0 and commits every aggregate for the type's event id.
        int count = counter.incrementAndGet();
        Logger.log(ActionBar$1.split("", 187), monitorType.toString(),
                ActionBar$1.split("", -51), String.valueOf(count));
        if (count >= monitorType.getTriggerCount()) {
            Logger.log(ActionBar$1.split("", 3), monitorType.toString(), ActionBar$1.split("", 1479));
            counter.set(0);
            commitEvents(monitorType.getEventId());
        }
    }

    public Map<UTDimensionValueSet, List<BaseStat>> takeEvents(int eventId) {
        Map<UTDimensionValueSet, List<BaseStat>> eventMap = new HashMap<>();
        synchronized (metricValueSets) {
            // Iterates a snapshot of the keys. Matching sets are moved out of the shared map, so
            // each aggregate is handed out once and later records start new ones.
            List<UTDimensionValueSet> dimensionValueSets = new ArrayList<>(metricValueSets.keySet());
            UTDimensionValueSet dimensionValueSet;
            for (int i = 0, len = dimensionValueSets.size(); i < len; ++i) {
                dimensionValueSet = dimensionValueSets.get(i);
                if (dimensionValueSet != null && dimensionValueSet.getEventId() == eventId) {
                    eventMap.put(dimensionValueSet, metricValueSets.get(dimensionValueSet).getEvents());
                    metricValueSets.remove(dimensionValueSet);
                }
            }
        }
        return eventMap;
    }

    public void removeTimedOutTransactions() {
        // Iterates a snapshot of the ids. A timed-out transaction is removed without recording a
        // metric.
        List<String> keys = new ArrayList<>(transactions.keySet());
        for(int i = 0, len = keys.size(); i < len; i++){
            String key = keys.get(i);
            TransactionStat transactionStat = transactions.get(key);
            if(transactionStat!=null){
                if(transactionStat.isTimeout()){
                    transactions.remove(key);
                }
            }
        }
    }

    public void commitEvents(int eventId) {
        // Events are taken on the calling thread, so later records go to new aggregates; only the
        // commit runs on the TaskDispatcher.
        final Map<UTDimensionValueSet, List<BaseStat>> events = takeEvents(eventId);

        TaskDispatcher.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                EventCommitter.commitAll(events);
            }
        });
    }
}
