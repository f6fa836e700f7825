package com.ixvavex.performancerunner.executant.gui.bean;

/**
 * <pre>
 * 描述:场景(事务)信息类
 * </pre>
 */
public class ScenarioStatusBean extends BaseObject
{

	private static final long serialVersionUID = 1L;
	private int			runUser;					// 执行虚拟用户数
	private long		time;						// 总时间
	
	private int			pass;						// 通过数量
	private int			failed;						// 失败数量
	private int			error;						// 错误数量
	private long        hitSec;                     // 每秒点击数
	private long        pageSec;                    // 每秒访问页面数
	private long        throughput;
	private long        startTime;
	private String      currentTime;
	private double      duration;
	private double      cpuinfo;
	private double      memoinfo;
	private double      harddisk;
	private double      netUpload;
	private double      netDownload;

	public ScenarioStatusBean()
	{
		this.reset();
	}
	
	
	/**
	 * @return the duration
	 */
	public double getDuration()
	{
	    return duration;
	}
	
	/**
	 * @param duration the duration to set
	 */
	public void setDuration(double duration)
	{
	    this.duration = duration;
	}
	
	/**
	 * @return the throughput
	 */
	public long getThroughput()
	{
	    return throughput;
	}
	
	/**
	 * @param throughput the throughput to set
	 */
	public void setThroughput(long throughput)
	{
	    this.throughput = throughput;
	}
	
	
	
	
	/**
	 * @param currentTime the currentTime to set
	 */
	public void setCurrentTime(String currentTime)
	{
	    this.currentTime = currentTime;
	}


	public String getCurrentTime()
	{
	    return currentTime;
	}


	/**
	 * Zeroes the counters and clears the name; throughput, duration, page rate and the resource
	 * readings keep their old values.
	 */
	public void reset()
	{
		this.setError(0);
		this.setFailed(0);
		this.setName("");
		this.setPass(0);
		this.setRunUser(0);
		this.setTime(0);
		this.setStartTime(0);
	}

	/**
	 * @param runUser
	 *            the runUser to set
	 */
	public void setRunUser(int runUser)
	{
		this.runUser = runUser;
		// Property names are the numbers "0" to "5" as strings: runUser 0, time 1, hitSec 2, pass
		// 3, failed 4, error 5. Listeners tell fields apart by this number, so keep the mapping
		// when adding setters.
		firePropertyChange(0 + "", true, false);
	}

	/**
	 * @return the runUser
	 */
	public int getRunUser()
	{
		return runUser;
	}

	/**
	 * @return the time
	 */
	public long getTime()
	{
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(long time)
	{
		this.time = time;
		// The event carries true and false as old and new values, so it is not skipped as an
		// unchanged value and fires even when the number itself did not change.
		firePropertyChange(1 + "", true, false);
	}

	public void setStartTime(long startTime)
	{
	    this.startTime = startTime;
	}


	/**
	 * @return the startTime
	 */
	public long getStartTime()
	{
	    return startTime;
	}


    /**
     * @return the hitSec
     */
    public long getHitSec()
    {
        return hitSec;
    }


    
    /**
     * @param hitSec the hitSec to set
     */
    
    public void setHitSec(long hitSec)
    {
        this.hitSec = hitSec;
        firePropertyChange(2 + "", true, false);
    }


    
    /**
     * @return the pageSec
     */
    public long getPageSec()
    {
        return pageSec;
    }


    
    /**
     * @param pageSec the pageSec to set
     */
    
    public void setPageSec(long pageSec)
    {
        // Unlike hitSec, pageSec fires no event; listeners watching this bean will not see this
        // change.
        this.pageSec = pageSec;
    }


    
    /**
     * @return the pass
     */
    public int getPass()
    {
        return pass;
    }


    
    /**
     * @param pass the pass to set
     */
    public void setPass(int pass)
    {
        this.pass = pass;
    	firePropertyChange(3 + "", true, false);
    }


    
    /**
     * @return the failed
     */
    public int getFailed()
    {
        return failed;
    }


    
    /**
     * @param failed the failed to set
     */
    public void setFailed(int failed)
    {
        this.failed = failed;
    	firePropertyChange(4 + "", true, false);
    }


    
    /**
     * @return the error
     */
    public int getError()
    {
        return error;
    }


    
    /**
     * @param error the error to set
     */
    public void setError(int error)
    {
        this.error = error;
    	firePropertyChange(5 + "", true, false);
    }


    
    /**
     * @return the cpuinfo
     */
    public double getCpuinfo()
    {
        return cpuinfo;
    }


    
    /**
     * @param cpuinfo the cpuinfo to set
     */
    
    public void setCpuinfo(double cpuinfo)
    {
        // The resource readings, duration, throughput and currentTime are set silently, with no
        // change event.
        this.cpuinfo = cpuinfo;
    }


    
    /**
     * @return the memoinfo
     */
    public double getMemoinfo()
    {
        return memoinfo;
    }


    
    /**
     * @param memoinfo the memoinfo to set
     */
    
    public void setMemoinfo(double memoinfo)
    {
        this.memoinfo = memoinfo;
    }


    
    /**
     * @return the harddisk
     */
    public double getHarddisk()
    {
        return harddisk;
    }


    
    /**
     * @param harddisk the harddisk to set
     */
    
    public void setHarddisk(double harddisk)
    {
        this.harddisk = harddisk;
    }


    
    /**
     * @return the netUpload
     */
    public double getNetUpload()
    {
        return netUpload;
    }


    
    /**
     * @param netUpload the netUpload to set
     */
    
    public void setNetUpload(double netUpload)
    {
        this.netUpload = netUpload;
    }


    
    /**
     * @return the netDownload
     */
    public double getNetDownload()
    {
        return netDownload;
    }


    
    /**
     * @param netDownload the netDownload to set
     */
    
    public void setNetDownload(double netDownload)
    {
        this.netDownload = netDownload;
    }

}
