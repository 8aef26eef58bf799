/*
 * Tracks the health of one named service. Callers report each call through exeNormal, with its
 * time, or exeError, and checkAvailable marks the service unavailable once the error count passes
 * maxErrorNum. While it is unavailable, probe results given to addCheckResult fill a window
 * holding the latest timesNeedCheck results, and checkAvailable restores it once that window is
 * full and every entry is true. The counters are atomic; the flag and the window are plain fields.
 */
package com.eltevel.tvc.client;

import com.eltevel.utils.math.BigDecimalUtils;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class ServiceAvailable
{
    private final static Logger log=Logger.getLogger(ServiceAvailable.class);
    private String name;
    
    /**错误个数*/
    private AtomicInteger errorNums=new AtomicInteger(0);
    /**总个数*/
    private AtomicInteger allNums=new AtomicInteger(0);
    /**是否可用*/
    private boolean isAvailable = true;
    /**执行时间*/
    private AtomicLong exeTimes=new AtomicLong(0);
    
    /**从挂到好需要检查的次数*/
    private int timesNeedCheck=5;
    
    /**最多容许的错误次数*/
    private int maxErrorNum=0;
    
    /**check的结果*/
    private Queue<Boolean> checkResult=new LinkedList<Boolean>();

    public ServiceAvailable(String name,int timesNeedCheck,int maxErrorNum)
    {
        this.name=name;
        this.timesNeedCheck=timesNeedCheck;
        this.maxErrorNum=maxErrorNum;
    }
    
    public String msg()
    {
        StringBuilder msg = new StringBuilder();
        // With 2 errors out of 10 calls this gives "name:2/10,<percent>,<average>ms,is
        // Available:true".
        msg.append(name).append(":").append(errorNums).append("/").append(allNums).append(",").append(getErrorPercent()).append(",").append(getAverageExeTime()).append("ms,")
                .append("is Available:").append(isAvailable);
        return msg.toString();
    }
    /**正常的*/
    public void exeNormal(long exeTime)
    {
        // Only successful calls add time, which is why getAverageExeTime divides by calls minus
        // errors.
        allNums.incrementAndGet();
        exeTimes.addAndGet(exeTime);
    }
    
    /**非正常的*/
    public void exeError()
    {
        allNums.incrementAndGet();
        errorNums.incrementAndGet();
    }
    
    /**清除数据*/
    public void clear()
    {
        // Resets the counters only; isAvailable and the probe window keep their state.
        errorNums.set(0);
        allNums.set(0);
        exeTimes.set(0);
    }
    
    /**
     * 检查是否可用
     */
    public void checkAvailable()
    {
        log.info(name+":"+checkResult);
        if(isAvailable)
        {
            // The test is strictly greater, so with maxErrorNum 0 a single error switches the
            // service off.
            if(errorNums.intValue()>maxErrorNum)
            {
                log.info(name+" is not nomal:"+errorNums);
                isAvailable=false;
                // Emptying the window means only probes recorded after the failure can restore the
                // service.
                checkResult.clear();
            }
        }else{
            // addCheckResult keeps the window at most timesNeedCheck long, so equality means full.
            // errorNums is not reset here, so unless clear runs, the next call may switch the
            // service off again.
            if(checkResult.size()==timesNeedCheck)
            {
                if(checkResultIsAvailable())
                {
                    log.info(name+":change normal");
                    isAvailable=true;
                }
            }
        }
    }
    
    /**返回错误率*/
    public String getErrorPercent()
    {
        return BigDecimalUtils.percent(errorNums.intValue(), allNums.intValue());
    }
    
    /**添加检查结果，只保留最近timesNeedCheck次*/
    public void addCheckResult(boolean isLive)
    {
        // With timesNeedCheck 5, the sixth result pushes out the oldest, so the window always
        // holds the most recent ones.
        checkResult.add(isLive);
        if(checkResult.size()>timesNeedCheck)
            checkResult.remove();
    }
    
    private boolean checkResultIsAvailable()
    {
        for(Boolean result:checkResult)
        {
            if(!result)
                return false;
        }
        return true;
    }

    /**返回平均执行时间*/
    public BigDecimal getAverageExeTime()
    {
        // The divisor is the count of successful calls: 1000 ms over 10 calls with 2 errors gives
        // 1000 / 8.
        return BigDecimalUtils.divide(exeTimes.longValue(), allNums.intValue()-errorNums.intValue());
    }

    public String getName()
    {
        return name;
    }

    public int getErrorNums()
    {
        return errorNums.intValue();
    }

    public int getAllNums()
    {
        return allNums.intValue();
    }

    public boolean isAvailable()
    {
        return isAvailable;
    }

    public int getTimesNeedCheck()
    {
        return timesNeedCheck;
    }

    public int getMaxErrorNum()
    {
        return maxErrorNum;
    }
}
