/*
 * Runs a scripted story held as an array of DEvent entries. PosAdd advances Pos and builds the
 * live event through MakerEvent, and Update or UpdateSCUI then call that event each frame until it
 * finishes and move on. While a nested IMain sits in SubStory, updates go to it until it finishes.
 * IndentStack holds IF, loop and branch records with jump indices, which the AuxFetch methods pop.
 * SaveLogic and LoadLogic write and read the same sequence: story id, position, a sub-story flag
 * with the nested state, then the tagged stack entries.
 */
package game.interpreter;

import android.util.Log;

import es7xa.rt.XVal;

import game.data.DEvent;
import game.data.DStory;
import game.scene.XOStart;
import game.scene.XSBGM;
import game.scene.XSCG;
import game.scene.XSCUI;
import game.scene.XSFile;
import game.scene.XSReplay;
import game.scene.XSSystem;
import game.scene.newAlone.ChongZhi;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class IMain
{
	public String StoryName;
	public List<LogicInfo> IndentStack;
	public IMain SubStory;
	/**
	 * Last record popped by one of the AuxFetch methods, or null when the search emptied the
	 * stack.
	 */
	public LogicInfo endLogic;
	private IEventBase Event;
	public DEvent Story[];
	public boolean IsEnd;
	/**
	 * Index of the current event in Story; it is -1 before the first PosAdd, which increments
	 * before building.
	 */
	public int Pos;
	/**
	 * When true, a finished interpreter stays as it is instead of calling EndInterpreter from
	 * Update or UpdateSCUI.
	 */
	public boolean isCui;
	/**
	 * Id of the loaded DStory, set only by JumpStory(int); SaveLogic writes it first so LoadLogic
	 * can find the story again.
	 */
	private int StoryId;
	
	/**
	 * Base for IndentStack records. Each SaveData writes a type tag (0 IF, 1 loop, 2 branch)
	 * before its payload, but LoadData reads only the payload, because LoadLogic has already read
	 * the tag to pick the subclass.
	 */
	public static abstract class LogicInfo
	{
		final IMain owner;
		
		public LogicInfo(IMain owner)
		{
			this.owner = owner;
		}
		public abstract void LoadData(OWRFile file);
		public abstract void SaveData(List file);
	}
	
	public static class IFInfo extends LogicInfo
	{
		public int FinishJumpIndex;
		
		public IFInfo(IMain owner,int finishJumpIndex)
		{
			super(owner);	
			FinishJumpIndex = finishJumpIndex;
		}
		
		@Override
		public void LoadData(OWRFile file)
		{
			FinishJumpIndex = file.read_int32();
		}
		@Override
		public void SaveData(List file)
		{
			OWRFile.writeInt(0, file);
			OWRFile.writeInt(FinishJumpIndex, file);
		}
	}
	
	public static class LoopInfo extends LogicInfo
	{
		public int LoopIndex;
		public int BreakIndex;
		
		public LoopInfo(IMain owner,int loopIndex,int breakIndex)
		{
			super(owner);
			LoopIndex = loopIndex;
			BreakIndex = breakIndex;
		}
		@Override
		public void LoadData(OWRFile file)
		{
			LoopIndex = file.read_int32();
			BreakIndex = file.read_int32();
		}
		@Override
		public void SaveData(List file)
		{
			OWRFile.writeInt(1, file);
			OWRFile.writeInt(LoopIndex, file);
			OWRFile.writeInt(BreakIndex, file);
		}
	}
	
	public static class BranchInfo extends LogicInfo
	{
		private int ChoiceJumpIndex[];
		public int FinishJumpIndex;
		
		public BranchInfo(IMain owner,int choiceJumpIndex[],int finishJumpIndex)
		{
			super(owner);
			ChoiceJumpIndex = choiceJumpIndex;
			FinishJumpIndex = finishJumpIndex;
		}
		
		
		/**
		 * Returns the jump target stored for a choice; an index outside the array throws.
		 */
		public int GetJumpIndex(int index)
		{
			return ChoiceJumpIndex[index];
		}
		@Override
		public void LoadData(OWRFile file)
		{
			// Reads the count first, then that many indices, then the finish index, in the order
			// SaveData writes them.
			ChoiceJumpIndex = new int[file.read_int32()];
			for(int i = 0 ;i<ChoiceJumpIndex.length;i++)
			{
				ChoiceJumpIndex[i] = file.read_int32();
			}
			FinishJumpIndex = file.read_int32();
		}
		@Override
		public void SaveData(List file)
		{
			OWRFile.writeInt(2, file);
			OWRFile.writeInt(ChoiceJumpIndex.length, file);
			for(int i = 0 ;i<ChoiceJumpIndex.length;i++)
			{
				OWRFile.writeInt(ChoiceJumpIndex[i], file);
			}
			OWRFile.writeInt(FinishJumpIndex, file);
		}
	}
	
	public IMain()
	{
		this.StoryName = "";
		this.IndentStack = new ArrayList<LogicInfo>();
		this.SubStory = null;
		this.Event = null;
		this.Story = null;
		// A new interpreter counts as ended, so Update would call EndInterpreter unless JumpStory
		// or isCui came first.
		this.IsEnd = true;
		this.isCui = false;
		this.Pos = -1;
		
		Log.d("初始化逻辑处理器","缩进堆栈初始化");
	}
	
	/**
	 * Clears the canvas, sets the scene to a new XOStart and drops the story and live event;
	 * IndentStack and StoryName are left as they are.
	 */
	public void EndInterpreter() 
	{
		XGameValue.canvas.Clear();
		XVal.scene = new XOStart();
        SubStory = null;
        Event = null;
        Story = null;
        IsEnd = true;
        Pos = -1;
    }
	
	public boolean IsFinish()
	{
		return IsEnd;
	}
	
	public int JumpStory(int index)
	{
		// Story is cleared before the lookup, so when no story matches, -1 is returned with Story
		// null and the other fields unchanged.
		Story = null;    
        int rt_n = -1;
        DStory data = XGameValue.data.GetStory(index);
        if (data != null)
        {
            SubStory = null;
            StoryName = data.Name;
            StoryId = data.Id;
            Story = data.Events;
            Pos = -1;
            IndentStack.clear();
            Event = null;
            rt_n = 0;
            IsEnd = false;
        }

        return rt_n;
	}
	
	/**
	 * Starts the given event array from the top without touching StoryName, StoryId or SubStory.
	 */
	public void JumpStory(DEvent story[])
	{
        Pos = -1;
        IndentStack.clear();
        Event = null;
        IsEnd = false;
        Story = story;
	}
	
	public void JumpToIndex(int index)
	{
		Event = null;
		// Stored one below the target because PosAdd increments before building: index 5 gives Pos
		// 4, and the next PosAdd runs Story[5].
		Pos = index - 1;
        if (Pos >= Story.length)
        {
            IsEnd = true;
            Event = null;
        }
	}
	
	 public int LoadLogic(OWRFile file)
    {
        int rt_n = -1;
        // The read order here must match the write order in SaveLogic.
        int index = file.read_int32();

        if ((rt_n = JumpStory(index)) == -1)
        {
            return rt_n;
        }

        JumpToIndex(file.read_int32());
        if (file.read_int32() != 0)
        {
            // A non-zero flag means a nested interpreter state follows; it is read recursively
            // before this level's stack.
            SubStory = new IMain();
            SubStory.LoadLogic(file);
        }

        IndentStack.clear();
        int indent_size = file.read_int32();
        for (int i = 0; i < indent_size; ++i)
        {
            LogicInfo info = null;
            // An unknown tag adds no record and reads no payload.
            switch (file.read_int32())
            {
                case 0:
                	info = new IFInfo(this,0);
                    info.LoadData(file);
                    IndentStack.add(info);
                    break;
                case 1:
                	info = new LoopInfo(this,0,0);
                	info.LoadData(file);
                	IndentStack.add(info);                	
                    break;
                case 2:
                	info = new BranchInfo(this,new int[]{},0);
                	info.LoadData(file);
                	IndentStack.add(info);
                    break;
            }
        }

        return 0;
    }

	/**
	 * Pops records until it meets a BranchInfo or a null entry, discarding other records above it.
	 * For a stack of loop, branch, IF (top last), it removes IF and returns the branch. If none is
	 * found, the stack ends empty and null is returned.
	 */
	public BranchInfo AuxFetchBranchinfo()
	{
        BranchInfo rt_order = null;
        LogicInfo info;
        while (IndentStack.size() > 0)
        {
            info = IndentStack.get(IndentStack.size() - 1);
            IndentStack.remove(IndentStack.size() - 1);
            if (info == null || info instanceof BranchInfo)
            {
                rt_order = (BranchInfo) info;
                break;
            }
        }
        endLogic = rt_order;
        return rt_order;
	}

	/**
	 * Same pop-until-match search as AuxFetchBranchinfo, for IF records.
	 */
	public IFInfo AuxFetchIfinfo()
	{
        IFInfo rt_order = null;
        LogicInfo info;
        while (IndentStack.size() > 0)
        {
            info = IndentStack.get(IndentStack.size() - 1);
            IndentStack.remove(IndentStack.size() - 1);
            if (info == null || info instanceof IFInfo)
            {
                rt_order = (IFInfo) info;
                break;
            }
        }
        endLogic = rt_order;
        return rt_order;
	}

	/**
	 * Same pop-until-match search as AuxFetchBranchinfo, for loop records.
	 */
	public LoopInfo AuxFetchLoopinfo()
	{
        LoopInfo rt_order = null;
        LogicInfo info;
        while (IndentStack.size() > 0)
        {
            info = IndentStack.get(IndentStack.size() - 1);
            IndentStack.remove(IndentStack.size() - 1);

            if (info == null || info instanceof LoopInfo)
            {
                rt_order = (LoopInfo) info;
                break;
            }
        }
        endLogic = rt_order;
        return rt_order;
	}
	
	/**
	 * A true result makes the update loops return for this frame. False, or no event built, lets
	 * them go on to update the new event or advance again.
	 */
	public boolean MakerEvent(DEvent event)
	{
		Event = new IEventList().MakeEvent(event,this);

        if (Event == null)
        {
            return false;
        }

        return Event.Init();
	}
	
	public void Update()
	{
		if(IsEnd)
		{
			if(isCui == false)
			{
				EndInterpreter();
			}
		}else
		{
			// A finished sub-story is dropped so this level resumes on the same frame.
			if(SubStory != null && SubStory.IsFinish())
			{
				SubStory = null;
			}
			if(SubStory == null || SubStory.IsFinish())
			{
				// Loops so that events which finish or fail to build are passed over in the same
				// frame. The frame ends only when an event's Init returned true or a live event
				// has been updated once.
				while(true)
				{
					// The scene checks pause the story while one of the listed scenes is shown.
					// Since && binds tighter than ||, PosAdd is called only when there is no live
					// event or it has finished.
					if(XVal.scene instanceof XSReplay || XVal.scene instanceof XSFile || XVal.scene instanceof XSReplay || XVal.scene instanceof XSSystem || XVal.scene instanceof XSCG || XVal.scene instanceof XSBGM||XVal.scene instanceof XSCUI || (Event == null && IsEnd == true)
							|| (Event == null || Event.IsFinish())&&PosAdd())
					{
						return;
					}
					if(Event != null && !Event.IsFinish())
					{
						Event.Update();
						break;
					}
				}
			}else
			{
				// While a sub-story runs, this level's event and Pos stay untouched.
				SubStory.Update();
			}
		}
	}
	
	public boolean PosAdd()
	{
        boolean event_start = false;
        ++Pos;

        if (Story == null)
        {
            IsEnd = true;
            Event = null;
        }
        else if (Pos >= Story.length)
        {
            IsEnd = true;
            Event = null;
        }
        else
        {
            // An exception while building the event is printed and counted as not started, so the
            // update loop goes on.
            try
            {
							event_start = MakerEvent(Story[Pos]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return event_start;
    }
	
	public void SaveLogic(List SaveFile)
	{
		OWRFile.writeInt(StoryId, SaveFile);
		// The stack is copied before the sub-story is written and is written after it, bottom
		// entry first.
		List<LogicInfo> temp = new ArrayList<LogicInfo>();
		for(int i = 0;i< IndentStack.size();i++)
		{
			temp.add(IndentStack.get(i));
		}
		// Pos is clamped to 0 for writing and put back after, so saving does not move a running
		// interpreter. Story must be non-null here, or the length check throws.
		int livePos = Pos;
		if(Pos < 0)
			Pos = 0;      
		// The written index depends on the event code at Pos, because LoadLogic resumes at that
		// index. Example: Pos 7 with code 101 writes 6, or 7 if Story[6] has code 211. Code 218 or
		// 251 with a following event writes 8, and any other code writes 7. At Pos 0 every case
		// writes 0.
		if(Pos < Story.length && (Story[Pos].Code == 100 || Story[Pos].Code==101||Story[Pos].Code==1010||Story[Pos].Code==1011||Story[Pos].Code == 204))
	    {
	        if(Pos-1<0)
	        {
	        	OWRFile.writeInt(Pos!=0?Pos-1:0, SaveFile);
	        }
	        else if(Story[Pos-1].Code!=211)
	        {	        	
	        	OWRFile.writeInt(Pos!=0?Pos-1:0, SaveFile);
	        }else
	        {
	        	OWRFile.writeInt(Pos, SaveFile);
	        }           
	    }
	    else if(Pos+1<Story.length&&Story[Pos].Code == 218)
	    {
		    	OWRFile.writeInt(Pos!=0?Pos+1:0,SaveFile);
	    }
        else if(Pos+1<Story.length&&Story[Pos].Code == 251)
	    {
	    		OWRFile.writeInt(Pos!=0?Pos+1:0,SaveFile);
	    }            
	    else
	    {
        		OWRFile.writeInt(Pos,SaveFile);
	    }
		Pos = livePos;
		// Writes flag 1 followed by the nested state, or 0, as LoadLogic expects.
		if(SubStory != null)
		{
			OWRFile.writeInt(1, SaveFile);
			SubStory.SaveLogic(SaveFile);
		}else
		{
			OWRFile.writeInt(0, SaveFile);
		}
		OWRFile.writeInt(temp.size(),SaveFile);
		for(int i = 0;i< temp.size();i++)
		{
			temp.get(i).SaveData(SaveFile);
		}
	}
	/**
	 * Nulls each event's arguments and each event slot in place, then disposes the sub-story; an
	 * exception is printed and stops the rest.
	 */
	public void Dispose()
	{
		try
		{
			if(Story != null)
			{
				for(int i=0;i< Story.length;i++)
				{
					for(int m=0;m< Story[i].Argv.length;m++)
					{
						Story[i].Argv[m] = null;
					}
					Story[i] = null;
				}
				Story = null;
			}
			if(SubStory != null)
			{
				SubStory.Dispose();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as Update, but dvCuiSkip chooses the exit test. When true, it also returns on the
	 * listed scenes or once IsEnd is set; when false, only the event and position decide.
	 */
	public void UpdateSCUI(boolean dvCuiSkip)
	{
		if(IsEnd)
		{
			if(!isCui)
				EndInterpreter();
		}else
		{
			if(SubStory != null && SubStory.IsFinish())
			{
				SubStory = null;
			}
			if(SubStory == null || SubStory.IsFinish())
			{
				while(true)
				{
					if(dvCuiSkip == true )
					{
						//此处CUI跳过将无视逻辑块一直运行
						if(XVal.scene instanceof XSReplay ||XVal.scene instanceof XSFile || XVal.scene instanceof XSReplay  || XVal.scene instanceof XSSystem || XVal.scene instanceof XSCG 
								|| XVal.scene instanceof XSBGM ||XVal.scene instanceof ChongZhi||IsEnd || (Event == null && IsEnd == true)
								|| (Event == null || Event.IsFinish())&&PosAdd())
						{
							return;
						}
						if(Event != null && !Event.IsFinish())
						{
							Event.Update();
							break;
						}
					}else{
						
						if((Event == null && IsEnd == true) || (Event == null || Event.IsFinish())&&PosAdd())
						{
							return;
						}
						if(Event != null && !Event.IsFinish())
						{
							Event.Update();
							break;
						}
				
					}
				}
			}else
			{
				// The flag is passed down so a nested story follows the same rule.
				SubStory.UpdateSCUI(dvCuiSkip);
			}
		}
	}
}
