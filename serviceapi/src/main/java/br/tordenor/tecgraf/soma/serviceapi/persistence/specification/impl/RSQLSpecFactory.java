package br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl;

import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import com.github.tennaito.rsql.misc.ArgumentParser;
import com.github.tennaito.rsql.misc.DefaultArgumentParser;
import com.github.tennaito.rsql.misc.Mapper;

import cz.jirutka.rsql.parser.RSQLParser;
import cz.jirutka.rsql.parser.ast.AndNode;
import cz.jirutka.rsql.parser.ast.ComparisonNode;
import cz.jirutka.rsql.parser.ast.ComparisonOperator;
import cz.jirutka.rsql.parser.ast.LogicalNode;
import cz.jirutka.rsql.parser.ast.Node;
import cz.jirutka.rsql.parser.ast.RSQLOperators;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.From;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.metamodel.Attribute;
import jakarta.persistence.metamodel.ManagedType;
import jakarta.persistence.metamodel.PluralAttribute;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds JPA specifications from RSQL queries such as {@code name==foo*;(priority=gt=2,jobStatus==FINISHED)}.
 * <p>
 * A selector is an attribute path ({@code a.b.c}); each of its names is first translated by the
 * mapper for the class it is read from, so an alias may stand for a whole path. Collections and
 * associations along a path are joined. Arguments are converted to the attribute's type, dates as
 * ISO local date-times ({@code 2024-01-31T10:00:00}), and {@code null} stands for no value.
 * {@code ==} and {@code !=} on text take {@code *} as a wildcard (case-insensitive). A null or
 * blank query matches everything.
 * </p>
 */
public class RSQLSpecFactory<T> {

	private static final char LIKE_WILDCARD = '*';

	private final EntityManager entityManager;
	private final Mapper mapper;
	private final ArgumentParser argumentParser = new DefaultArgumentParser();

	public RSQLSpecFactory(EntityManager entityManager, Mapper mapper) {
		this.entityManager = entityManager;
		this.mapper = mapper;
	}

	/**
	 * Parses the query once; the specification can then build its predicate for any query root.
	 */
	public JPASpecification<T> create(String rsql) {
		// A syntax error is thrown here, when the specification is created, not later when it is
		// applied to a root.
		final Node node = rsql == null || rsql.isBlank() ? null : new RSQLParser().parse(rsql);
		return new JPASpecification<T>() {
			@Override
			public Predicate toPredicate(Root<T> root, CriteriaBuilder cb) {
				// cb.and() with no arguments is a conjunction that is always true, so a null or
				// blank query matches every row.
				return node == null ? cb.and() : predicate(node, root, cb);
			}

			@Override
			public boolean isSatisfiedBy(T element) {
				throw new UnsupportedOperationException("RSQL specifications are only evaluated by the database");
			}
		};
	}

	private Predicate predicate(Node node, Root<T> root, CriteriaBuilder cb) {
		if (node instanceof LogicalNode logical) {
			List<Predicate> predicates = new ArrayList<>();
			for (Node child : logical.getChildren()) {
				predicates.add(predicate(child, root, cb));
			}
			Predicate[] array = predicates.toArray(new Predicate[0]);
			// RSQL logical nodes are either AND or OR, so any node that is not an AndNode is
			// combined as OR. Children are built in query order.
			return node instanceof AndNode ? cb.and(array) : cb.or(array);
		}
		return comparison((ComparisonNode) node, root, cb);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Predicate comparison(ComparisonNode node, Root<T> root, CriteriaBuilder cb) {
		// Each comparison resolves its own path, so joins are never shared between comparisons.
		Path<?> path = path(node.getSelector(), root);
		Class type = path.getJavaType();
		ComparisonOperator operator = node.getOperator();
		List<Object> arguments = new ArrayList<>();
		for (String argument : node.getArguments()) {
			arguments.add(parse(argument, type));
		}
		// An RSQL comparison always carries at least one argument. Only the IN and NOT_IN
		// operators use more than the first.
		Object argument = arguments.get(0);

		if (operator.equals(RSQLOperators.EQUAL) || operator.equals(RSQLOperators.NOT_EQUAL)) {
			Predicate predicate;
			// name==null becomes IS NULL, and name!=null becomes NOT (IS NULL).
			if (argument == null) {
				predicate = cb.isNull(path);
			} else if (argument instanceof String text && text.indexOf(LIKE_WILDCARD) >= 0) {
				// The wildcard is only honoured when the converted argument is a String. Example:
				// name==Foo* becomes lower(name) LIKE 'foo%'.
				predicate = cb.like(cb.lower((Expression<String>) path), text.replace(LIKE_WILDCARD, '%').toLowerCase());
			} else {
				predicate = cb.equal(path, argument);
			}
			return operator.equals(RSQLOperators.EQUAL) ? predicate : cb.not(predicate);
		}
		Expression<Comparable> comparable = (Expression<Comparable>) path;
		if (operator.equals(RSQLOperators.GREATER_THAN)) {
			return cb.greaterThan(comparable, (Comparable) argument);
		}
		if (operator.equals(RSQLOperators.GREATER_THAN_OR_EQUAL)) {
			return cb.greaterThanOrEqualTo(comparable, (Comparable) argument);
		}
		if (operator.equals(RSQLOperators.LESS_THAN)) {
			return cb.lessThan(comparable, (Comparable) argument);
		}
		if (operator.equals(RSQLOperators.LESS_THAN_OR_EQUAL)) {
			return cb.lessThanOrEqualTo(comparable, (Comparable) argument);
		}
		if (operator.equals(RSQLOperators.IN)) {
			return path.in(arguments);
		}
		if (operator.equals(RSQLOperators.NOT_IN)) {
			return cb.not(path.in(arguments));
		}
		// Only the default RSQL operator set is handled. A custom operator accepted by the parser
		// fails here.
		throw new IllegalArgumentException("Unknown RSQL operator: " + operator);
	}

	private Object parse(String argument, Class<?> type) {
		if (type == LocalDateTime.class) {
			// The literal null, in any letter case, gives no value. Example: 2024-01-31T10:00:00
			// parses, but a date with no time part throws DateTimeParseException.
			return "null".equalsIgnoreCase(argument) ? null : LocalDateTime.parse(argument);
		}
		return argumentParser.parse(argument, type);
	}

	/**
	 * Walks the selector from the given path, translating each name by the mapper first.
	 */
	private Path<?> path(String selector, Path<?> start) {
		Path<?> path = start;
		for (String name : selector.split("\\.")) {
			Class<?> javaType = path.getJavaType();
			String mapped = mapper.translate(name, javaType);
			// The mapper returns the name unchanged when it has no alias. A mapped value may
			// itself contain dots, and it is walked from the current path.
			if (!mapped.equals(name)) {
				path = path(mapped, path);
				continue;
			}
			// The metamodel throws IllegalArgumentException for a type it does not manage or an
			// unknown attribute name, for example when a name follows a basic attribute.
			ManagedType<?> managedType = entityManager.getMetamodel().managedType(javaType);
			Attribute<?, ?> attribute = managedType.getAttribute(name);
			// From.join(String) is an inner join, so rows with no related entity never match a
			// condition that goes through it.
			if (attribute instanceof PluralAttribute<?, ?, ?> || attribute.getPersistentAttributeType() != Attribute.PersistentAttributeType.BASIC
					&& attribute.getPersistentAttributeType() != Attribute.PersistentAttributeType.EMBEDDED) {
				path = ((From<?, ?>) path).join(name);
			} else {
				path = path.get(name);
			}
		}
		return path;
	}
}
