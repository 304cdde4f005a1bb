package com.dortarex.MobiMessage;

/**
 * Data holder for one list entry; strings start empty rather than null, so getters return null
 * only after a setter was given null.
 */
public final class BlackListEntry
{
    /**
     * rowId can be set but is never read in this class.
     */
    private int rowId					=0;
    private int type					=0;
    private String number				="";
    private String name					="";
    private int status					=0;
    private int count					=0;
    private int flag					=0;
    private String content				="";
    /**
     * Non-zero defaults: mode 1, limit 7, kind 2; every other int starts at 0.
     */
    private int mode					=1;
    private int limit					=7;
    private int kind					=2;
    private int level					=0;
    private int ruleIndex				=0;
    private int priority				=0;
    private int lastTime				=0;
    private String label				="";
    private String extra				="";
    private String remark				="";
    private int result					=0;
    
    public int getType()
    {
        return type;
    }

    public void setRowId(int rowId)
    {
        this.rowId = rowId;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }
    public String getNumber()
    {
        return number;
    }

    public void setType(int type)
    {
        this.type = type;
    }

	public void setName(String string)
	{
		name = string;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setStatus(int i)
	{
		status = i;
	}

	public void setContent(String string)
	{
		content = string;
	}

	public int getStatus()
	{
		return status;
	}

	public void setCount(int i)
	{
		count = i;
	}

	public void setLabel(String string)
	{
		label = string;
	}
	
	public int getCount()
	{
		return count;
	}

	public void setExtra(String string)
	{
		extra = string;
	}

	public void setFlag(int i)
	{
		flag = i;
	}
		
	public int getFlag()
	{
		return flag;
	}

	public void setRemark(String string)
	{
		remark = string;
	}

	public void setMode(int i)
	{
		mode = i;
	}

	public String getContent()
	{
		return content;
	}

	public void setLimit(int i)
	{
		limit = i;
	}

	public int getMode()
	{
		return mode;
	}

	public void setKind(int i)
	{
		kind = i;
	}

	public int getLimit()
	{
		return limit;
	}

	public void setLevel(int i)
	{
		level = i;
	}

	public int getKind()
	{
		return kind;
	}

	public void setRuleIndex(int i)
	{
		ruleIndex = i;
	}
	
	public int getLevel()
	{
		return level;
	}

	public void setPriority(int i)
	{
		priority = i;
	}
		
	public int getRuleIndex()
	{
		return ruleIndex;
	}

	public void setLastTime(int i)
	{
		lastTime = i;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setResult(int i)
	{
		result = i;
	}

	public int getLastTime()
	{
		return lastTime;
	}

	public String getLabel()
	{
		return label;
	}

	public String getExtra()
	{
		return extra;
	}

	public String getRemark()
	{
		return remark;
	}

	public int getResult()
	{
		return result;
	}
}
