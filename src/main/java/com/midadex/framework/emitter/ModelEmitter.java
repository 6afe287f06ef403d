package com.midadex.framework.emitter;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Emits a program AST as a control-flow graph or as pseudo-code. The tree is read when emitted,
 * since callers rewrite it in between.
 */
public class ModelEmitter
{
	private static final Set<String> _CONTAINERS_ = Set.of("procedure-division", "paragraph", "sentence", "statement", "then", "else");
	private static final Set<String> _LOOPS_ = Set.of("do-while", "while", "do-until");
	private static final Map<String, String> _WORDS_ = Map.of("eq-compare", " Is Equal To ", "ne", " Not Equal ", "lt", " Less Than ", "le",
			" Less Than Or Equal ", "gt", " Greater Than ", "ge", " Greater Than Or Equal ", "eq-assign", " To ", "other", " ");

	/** A pending edge: the next vertex emitted is reached from the vertex by an edge of the type. */
	private record Exit(Vertex from, OntProperty type)
	{
	}

	private Graph graph;
	private AstVertexMap astVertexMap;
	private TreeResolverConfig trc;
	private final Map<String, Vertex> labels = new HashMap<String, Vertex>();
	private int count;

	public ModelEmitter(ITaskSupport support, ASTElement root)
	{
	}

	/**
	 * The statements of the procedure division, or of the root when it has none.
	 */
	private static ASTElement getStart(ASTElement root)
	{
		ASTElement procedure = root.getDescendantsOrSelf("procedure-division").getFirstElement();
		return procedure == null ? root : procedure;
	}

	/**
	 * The control-flow graph: the MODULE vertex named by the upper-cased file name leads (CONTAINS)
	 * to the first statement; each statement leads to the next (NEXT_IN_SEQUENCE), a paragraph
	 * falling through to the next one. An if, when or loop is COMPUTATIONALLOGIC, with a TRUE edge
	 * into its branch or body and a FALSE edge to its else, the next when or what follows; a loop
	 * body leads back to its loop. A label is a TRANSFERTARGET, a PERFORM or GO TO a TRANSFERPOINT
	 * that CALLS or JUMPs to it, a group a PROCESS, a continue or exit a CONTINUE, and any other
	 * statement a COMPUTATIONALDIRECTIVE. Vertices are named "id-line.element.text" and each is
	 * mapped to its statement.
	 */
	public Graph ast2Graph(ITaskSupport support, ASTElement root, AstVertexMap astVertexMap, TreeResolverConfig trc)
	{
		this.graph = new Graph(support.getFileName());
		this.astVertexMap = astVertexMap;
		this.trc = trc;
		labels.clear();
		Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName().toUpperCase());
		for (ASTElement label : root.getDescendantsOrSelf("label", "section"))
		{
			labels.put(label.getAttribute("text"), createVertex(label, OntClass.TRANSFERTARGET, label.getAttribute("text")));
		}
		emitSequence(getStart(root), exits(vModule, OntProperty.CONTAINS));
		return graph;
	}

	private static List<Exit> exits(Vertex v, OntProperty type)
	{
		List<Exit> list = new ArrayList<Exit>();
		list.add(new Exit(v, type));
		return list;
	}

	private Vertex createVertex(ASTElement elem, OntClass type, String text)
	{
		String id = elem.getAttribute("id").isEmpty() ? "n" + ++count : elem.getAttribute("id");
		Vertex v = graph.findOrCreateVertex(type, id + "-" + elem.getAttribute("line-count") + "." + elem.getName() + "." + text);
		astVertexMap.put(elem, v);
		return v;
	}

	private static Vertex link(Vertex v, List<Exit> pending)
	{
		for (Exit exit : pending)
		{
			exit.from().addEdge(exit.type(), v);
		}
		return v;
	}

	private Vertex emitLogic(ASTElement elem, List<Exit> pending)
	{
		return link(createVertex(elem, OntClass.COMPUTATIONALLOGIC, elem.getFirstChild("condition").getFirstChild().resolveBinaryTree(trc)), pending);
	}

	private List<Exit> emitBranch(ASTElement branch, List<Exit> pending)
	{
		return branch == null ? pending : emitSequence(branch, pending);
	}

	/**
	 * Emits the children in order; a run of whens tests one after the other, and the exits of their
	 * branches join what follows the run.
	 */
	private List<Exit> emitSequence(ASTElement container, List<Exit> pending)
	{
		List<Exit> branchExits = new ArrayList<Exit>();
		for (ASTElement child : container.getChildren())
		{
			if (!child.testName("when"))
			{
				pending.addAll(branchExits);
				branchExits.clear();
				pending = emit(child, pending);
			}
			else if (child.hasChild("condition"))
			{
				Vertex v = emitLogic(child, pending);
				branchExits.addAll(emitBranch(child.getFirstChild("then"), exits(v, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE)));
				pending = exits(v, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
			}
			else
			{
				branchExits.addAll(emitBranch(child.getFirstChild("then"), pending));
				pending = new ArrayList<Exit>();
			}
		}
		pending.addAll(branchExits);
		return pending;
	}

	/**
	 * Emits one element and gives the exits that lead to what follows it.
	 */
	private List<Exit> emit(ASTElement elem, List<Exit> pending)
	{
		String name = elem.getName();
		if (name.equals("if"))
		{
			Vertex v = emitLogic(elem, pending);
			List<Exit> out = emitBranch(elem.getFirstChild("then"), exits(v, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE));
			out.addAll(emitBranch(elem.getFirstChild("else"), exits(v, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)));
			return out;
		}
		if (_LOOPS_.contains(name) && elem.hasChild("condition"))
		{
			Vertex v = emitLogic(elem, pending);
			link(v, emitBranch(elem.getFirstChild("then"), exits(v, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE)));
			return exits(v, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
		}
		if (labels.containsKey(elem.getAttribute("text")) && elem.testName("label", "section"))
		{
			return emitSequence(elem, exits(link(labels.get(elem.getAttribute("text")), pending), OntProperty.NEXT_IN_SEQUENCE));
		}
		if (name.equals("group") || name.equals("when-group"))
		{
			return emitSequence(elem, exits(link(createVertex(elem, OntClass.PROCESS, elem.getAttribute("text")), pending), OntProperty.NEXT_IN_SEQUENCE));
		}
		if (_CONTAINERS_.contains(name) || elem.hasChild("when"))
		{
			return emitSequence(elem, pending);
		}
		String verb = elem.getAttribute("original-name").toLowerCase();
		if (name.equals("executable-identifier") && (verb.equals("perform") || verb.equals("goto")))
		{
			Vertex v = link(createVertex(elem, OntClass.TRANSFERPOINT, elem.resolveBinaryTree(trc)), pending);
			Vertex target = labels.get(elem.getAttribute("text"));
			if (target != null)
			{
				v.addEdge(verb.equals("perform") ? OntProperty.CALLS : OntProperty.JUMP, target);
			}
			return verb.equals("perform") ? exits(v, OntProperty.NEXT_IN_SEQUENCE) : new ArrayList<Exit>();
		}
		OntClass type = name.equals("continue") || name.equals("exit") ? OntClass.CONTINUE : OntClass.COMPUTATIONALDIRECTIVE;
		return exits(link(createVertex(elem, type, elem.resolveBinaryTree(trc)), pending), OntProperty.NEXT_IN_SEQUENCE);
	}

	/**
	 * The program as readable text: labels as headings, statements indented under them, If / Else
	 * / End-If, When, Perform While / End-Perform, Set ... To ..., Perform and Goto, conditions in words
	 * with And / Or
	 * ending their lines, and identifiers by their business name where the AST carries one.
	 */
	public String ast2PseudoCode(ITaskSupport support, ASTElement root, TreeResolverConfig trc, Object unused)
	{
		StringBuilder sb = new StringBuilder();
		for (ASTElement elem : getStart(root).getChildren())
		{
			writeStatement(sb, elem, "");
		}
		return sb.toString();
	}

	private void writeBlock(StringBuilder sb, ASTElement block, String indent)
	{
		for (ASTElement elem : block == null ? List.<ASTElement>of() : block.getChildren())
		{
			writeStatement(sb, elem, indent);
		}
	}

	private void writeStatement(StringBuilder sb, ASTElement elem, String indent)
	{
		String name = elem.getName();
		String inner = indent + "    ";
		if (name.equals("if") || name.equals("when") || _LOOPS_.contains(name))
		{
			String title = name.equals("if") ? "If " : name.equals("when") ? "When " : "Perform While ";
			ASTElement condition = elem.getFirstChild("condition");
			sb.append(indent).append(title).append(condition == null ? "Other" : toText(condition.getFirstChild(), indent)).append("\n");
			writeBlock(sb, elem.getFirstChild("then"), inner);
			if (elem.hasChild("else"))
			{
				sb.append(indent).append("Else\n");
				writeBlock(sb, elem.getFirstChild("else"), inner);
			}
			sb.append(name.equals("when") ? "" : indent + (name.equals("if") ? "End-If\n" : "End-Perform\n"));
		}
		else if (name.equals("label") || name.equals("section"))
		{
			sb.append(indent).append(elem.getAttribute("text")).append(".\n");
			writeBlock(sb, elem, inner);
		}
		else if (_CONTAINERS_.contains(name) || name.equals("group") || name.equals("when-group") || elem.hasChild("when"))
		{
			writeBlock(sb, elem, indent);
		}
		else
		{
			String verb = elem.getAttribute("original-name");
			String prefix = name.equals("eq-assign") ? "Set " : verb.isEmpty() || verb.equalsIgnoreCase("call") ? "" : StringUtilities.toTitleCase(verb) + " ";
			sb.append(indent).append(prefix).append(toText(elem, indent)).append("\n");
		}
	}

	/**
	 * An expression in words.
	 */
	private String toText(ASTElement elem, String indent)
	{
		String name = elem.getName();
		String text = elem.getAttribute("text");
		if ((name.equals("and") || name.equals("or")) && elem.getChildren().size() > 1)
		{
			return toText(elem.getFirstChild(), indent) + " " + StringUtilities.toTitleCase(name) + "\n" + indent + "   " + toText(elem.getLastChild(), indent);
		}
		if (_WORDS_.containsKey(name) && elem.getChildren().size() > 1)
		{
			return toText(elem.getFirstChild(), indent) + _WORDS_.get(name) + toText(elem.getLastChild(), indent);
		}
		switch (name)
		{
			case "identifier":
				String business = elem.hasAttribute("business-name") ? elem.getAttribute("business-name") : text;
				return StringUtilities.toTitleCase(business.toLowerCase().replace("_", " ")) + toTexts(elem, indent, "", "", "");
			case "true":
			case "false":
			case "space":
			case "spaces":
				return StringUtilities.toTitleCase(text.toLowerCase());
			case "group":
				return toTexts(elem, indent, "[", ",", "]");
			case "left-parens":
				return toTexts(elem, indent, "(", " ", ")");
			case "left-bracket":
				return toTexts(elem, indent, "[", " ", "]");
			case "not":
				return toTexts(elem, indent, "not(", " ", ")");
			default:
				return elem.hasChild() ? toTexts(elem, indent, text.isEmpty() ? "" : text + "(", " ", text.isEmpty() ? "" : ")") : text;
		}
	}

	private String toTexts(ASTElement elem, String indent, String open, String separator, String close)
	{
		List<String> texts = new ArrayList<String>();
		for (ASTElement child : elem.getChildren())
		{
			texts.add(toText(child, indent));
		}
		return open + String.join(separator, texts) + close;
	}
}
