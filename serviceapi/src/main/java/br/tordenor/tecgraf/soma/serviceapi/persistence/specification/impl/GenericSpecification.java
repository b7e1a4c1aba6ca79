/*
 * Compares one named field of T against a fixed value with a chosen operator, either as a criteria
 * predicate for queries or by reflection on a loaded element. The constructor stores the entity
 * class, field name, operator and value, and both methods switch on the same operators, so a new
 * operator needs a case in each.
 */
package br.tordenor.tecgraf.soma.serviceapi.persistence.specification.impl;

import br.tordenor.tecgraf.soma.serviceapi.persistence.specification.JPASpecification;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.lang.reflect.Field;
import java.util.Objects;

public class GenericSpecification<T> extends JPASpecification<T> {
	
	 public enum ComparisonOperator {
		 GT, LT, GTE, LTE, EQ, NE, LIKE;
	 }
	 
	 /**
	  * Used both as the query attribute name and as the Java field looked up by reflection, so it
	  * must name a persistent attribute declared directly on the entity class.
	  */
	 private String fieldName;
	 private ComparisonOperator comparisonOperator;
	 private Object value;
	 private Class<T> typeParameterClass;

	 public GenericSpecification(Class<T> typeParameterClass, String fieldName, ComparisonOperator comparisonOperator, Object value) {
		 this.typeParameterClass = typeParameterClass;
	     this.fieldName = fieldName;
	     this.comparisonOperator = comparisonOperator;
	     this.value = value;
	 }
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public Predicate toPredicate(Root<T> root, CriteriaBuilder cb) {
		// Each case wraps its one comparison in cb.and, a one-element conjunction equivalent to
		// the comparison itself.
		switch (comparisonOperator) {
	    	case GT:
	    		// Ordering operators cast the value to Comparable, so a value that is not
	    		// Comparable throws ClassCastException here.
	    		return cb.and(cb.greaterThan(root.get(fieldName), (Comparable) value));
	    	case LT:
	    		return cb.and(cb.lessThan(root.get(fieldName), (Comparable) value));
	    	case GTE:
	    		return cb.and(cb.greaterThanOrEqualTo(root.get(fieldName), (Comparable) value));
	    	case LTE:
	    		return cb.and(cb.lessThanOrEqualTo(root.get(fieldName), (Comparable) value));
	    	case EQ:
	    		return cb.and(cb.equal(root.get(fieldName), value));
	        case NE:
	            return cb.and(cb.notEqual(root.get(fieldName), value));
	        case LIKE:
	            // A value "abc" becomes the pattern "%abc%", matching any attribute containing
	            // abc; percent or underscore characters inside the value act as wildcards.
	            return cb.and(cb.like(root.get(fieldName), "%" + value + "%"));
	        default:
	            return null;
	    }
	}

	@Override
	public boolean isSatisfiedBy(T element) {
		try {
			// Only fields declared directly on typeParameterClass are found; an inherited field
			// throws IllegalArgumentException.
			Field field = typeParameterClass.getDeclaredField(fieldName);
			field.setAccessible(true); // Make private field accessible

			switch (comparisonOperator) {
		    	case GT:
		    		// For a field holding 5 and a value of 3, GT computes 5.compareTo(3) > 0 and
		    		// returns true; mismatched types throw ClassCastException, which is not
		    		// caught.
		    		return (((Comparable) field.get(element)).compareTo(value) > 0);
		    	case LT:
		    		return (((Comparable) field.get(element)).compareTo(value) < 0);
		    	case GTE:
		    		return (((Comparable) field.get(element)).compareTo(value) >= 0);
		    	case LTE:
		    		return (((Comparable) field.get(element)).compareTo(value) <= 0);
		        case EQ:
		            // Objects.equals lets a null field equal a null value, so EQ with null matches
		            // and NE does not.
		            return Objects.equals(field.get(element), value);
		        case NE:
		            return !Objects.equals(field.get(element), value);
		        case LIKE:
		            // Substring containment mirrors the query's %value% pattern.
		            return (((String) field.get(element)).contains((String) value));
		        default:
		            return false;
		    }
		} catch (NullPointerException e) {
		    // A null field or value matches no ordering or LIKE comparison, as in the query.
		    return false;
		} catch (ReflectiveOperationException e) {
		    throw new IllegalArgumentException(e);
		}
	}
}
