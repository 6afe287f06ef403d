package com.midadex.business.rules.extraction;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.utilities.ContentContainer;

/**
 * Marks a group as falling through to the next element when the group's last statement does not
 * transfer control.
 */
class FallThruProcessor implements ASTCustomProcessor
{
	final IsolateBreImpl owner;

	FallThruProcessor(IsolateBreImpl owner)
	{
		this.owner = owner;
	}

	@Override
	public void process(ASTElement elem)
	{
		// Only elements outside every group are linked to a preceding group.
		if (!elem.hasAncestor("group"))
		{
			ContentContainer<Boolean> ccFallThru = new ContentContainer<Boolean>(false);

			if (elem.hasPrevious("group"))
			{
				ASTElement prev = elem.getPrevious("group");
				ASTElement lastElement = prev.getLastChild();
				setFallThruState(ccFallThru, lastElement);

				if (ccFallThru.getValue())
				{
					// The link is recorded both ways, by each side's text attribute.
					prev.setAttribute("fall-through-to", elem.getAttribute("text"));
					elem.setAttribute("fall-through-from", prev.getAttribute("text"));
				}
			}
		}
	}

	public void setFallThruState(final ContentContainer<Boolean> ccFallThru, ASTElement elem)
	{
		// A null element leaves the flag unchanged.
		if (elem != null)
		{
			// end-program, goto and return leave the flag false. if and do-while without an else
			// set it true, since control passes them when the test fails, and check the last child
			// of each of their then and else branches. A group recurses into its last child. Any
			// other statement sets the flag true.
			switch (elem.getName())
			{
				case "end-program"	:
				case "goto"			:
				case "return"		: return;
				case "if"			:
				// One branch that can fall through is enough; the flag is never reset to false.
				case "do-while"		: if (!elem.hasChild("else"))
									  {
										  ccFallThru.setValue(true);
									  }
									  elem.getChildren("then","else").process(new ASTCustomProcessor() {
										@Override
										public void process(ASTElement elem)
										{
											if (elem.hasChild())
											{
												setFallThruState(ccFallThru, elem.getLastChild());
											}
										}
									  });
									  return;
				case "group"		: setFallThruState(ccFallThru,elem.getLastChild());
									  return;
				default				: ccFallThru.setValue(true); break;
			}
		}
	}
}
